package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter over titled tabs, added in order with addFragment. Tabs may be added after the
 * adapter is attached (call notifyDataSetChanged then); a fragment already in the list is not
 * added again.
 */
open class SectionsPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(title: String, fragment: Fragment) {
        if (fragments.contains(fragment)) return
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

/** The home screen's tabs (HomeFragment): the same adapter. */
class HomePagerAdapter(fm: FragmentManager) : SectionsPagerAdapter(fm)
