package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager of titled fragments, shown in the order they are added (HomeFragment's Latest, Dub and
 * Upcoming tabs, DetailActivity's tabs). Only the page on screen is resumed.
 */
class SectionsPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(title: String, fragment: Fragment) {
        // A tab added before its page was first shown is not isAdded yet; it must not come twice.
        if (fragment in fragments) return
        titles.add(title)
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
