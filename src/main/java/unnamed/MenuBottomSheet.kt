package unnamed

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A list menu in a bottom sheet. Items are shown in the order they are added; the click listener
 * gets the row's position and, as its id, the id the item was added with. A tap closes the sheet.
 */
class MenuBottomSheet {

    /**
     * [themeRes], when given, is laid over the context; its bottomSheetDialogTheme styles the sheet.
     */
    class Builder @JvmOverloads constructor(private val context: Context, private val themeRes: Int = 0) {
        private val ids = ArrayList<Int>()
        private val titles = ArrayList<String>()
        private var listener: AdapterView.OnItemClickListener? = null

        fun setItem(id: Int, title: String): Builder {
            ids.add(id)
            titles.add(title)
            return this
        }

        fun addItem(id: Int, title: String): Builder = setItem(id, title)

        fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?): Builder {
            this.listener = listener
            return this
        }

        fun create(): Dialog {
            val themed = if (themeRes != 0) ContextThemeWrapper(context, themeRes) else context
            val dialog = BottomSheetDialog(themed)
            val list = ListView(dialog.context)
            list.adapter = ArrayAdapter(dialog.context, android.R.layout.simple_list_item_1, titles)
            list.setOnItemClickListener { parent, view, position, _ ->
                dialog.dismiss()
                listener?.onItemClick(parent, view, position, ids[position].toLong())
            }
            dialog.setContentView(list)
            return dialog
        }
    }
}
