package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the upcoming schedule's date headers: a band with the item's headerText above the top row
 * of each run of items that share a currentHeaderItem. In a reversed layout the top row of a run is
 * its last item, so the neighbour compared is the next item rather than the previous one.
 */
class HeaderItemDecoration(private val adapter: UpcomingAdapter?) : RecyclerView.ItemDecoration() {
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bandPaint = Paint()

    private fun isHeader(parent: RecyclerView, position: Int): Boolean {
        val item = adapter?.getItem(position) ?: return false
        val reversed = (parent.layoutManager as? LinearLayoutManager)?.reverseLayout == true
        val neighbour = adapter.getItem(if (reversed) position + 1 else position - 1) ?: return true
        return neighbour.currentHeaderItem != item.currentHeaderItem
    }

    private fun headerHeight(parent: RecyclerView): Int =
        (32 * parent.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isHeader(parent, position)) {
            outRect.top = headerHeight(parent)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = headerHeight(parent)
        val density = parent.resources.displayMetrics.density
        textPaint.textSize = 14 * parent.resources.displayMetrics.scaledDensity
        textPaint.isFakeBoldText = true
        textPaint.color = parent.context.resources.getColor(com.peltavia.tube.R.color.upcoming_header_text)
        bandPaint.color = parent.context.resources.getColor(com.peltavia.tube.R.color.upcoming_header_background)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isHeader(parent, position)) continue
            val bottom = child.top.toFloat()
            val top = bottom - height
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), bottom, bandPaint)
            val text = adapter?.getItem(position)?.headerText ?: continue
            val baseline = top + (height - textPaint.descent() - textPaint.ascent()) / 2
            c.drawText(text, parent.paddingLeft + 16 * density, baseline, textPaint)
        }
    }
}
