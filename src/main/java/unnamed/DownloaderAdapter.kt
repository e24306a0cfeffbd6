/*
 * Holds the downloader's rows in its own list and redraws a row whenever its Fetch download
 * reports a new state. Rows are matched by downloadId for progress updates, by identity or old
 * download id when a download restarts, and by identity or videoId on removal. Binding derives the
 * status text, progress bar and retry button from the row's download; a null download shows an
 * unknown status with the bar and retry hidden.
 */
package unnamed

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.R
import com.peltavia.tube.model.DownloaderModel
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status

/**
 * The rows of the downloader table (DownloaderActivity), each with the state of its Fetch download
 * (DownloaderModel.downloadItem): title, episode, status and progress. Retry is offered for a
 * download that failed, delete (after a confirmation) for every row; both go to the [Listener].
 */
class DownloaderAdapter(private val context: Context) : RecyclerView.Adapter<DownloaderAdapter.ViewHolder>() {

    interface Listener {
        fun onItemRetry(item: DownloaderModel, position: Int)

        fun onItemDelete(item: DownloaderModel, position: Int)
    }

    private val items = ArrayList<DownloaderModel>()
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list do
     * not show here.
     */
    fun setItems(list: List<DownloaderModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** A download's new state, shown on the rows of that download. */
    fun updateItem(download: Download) {
        // Every row with this download's id is updated, not just the first; rows with other ids
        // are left alone.
        items.forEachIndexed { index, item ->
            if (item.downloadId == download.id) {
                item.downloadItem = download
                notifyItemChanged(index)
            }
        }
    }

    /** A row whose download was started again under a new id, found as it was or by its old id. */
    fun updateItem(item: DownloaderModel, oldDownloadId: Int) {
        var index = items.indexOfFirst { it === item }
        // Identity is tried first; if the row was replaced by another object, the old id still
        // finds it. A row found neither way is appended at the end.
        if (index < 0) index = items.indexOfFirst { it.downloadId == oldDownloadId }
        if (index >= 0) {
            items[index] = item
            notifyItemChanged(index)
        } else {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }
    }

    fun removeItem(item: DownloaderModel) {
        var index = items.indexOfFirst { it === item }
        // Falls back to videoId, so a different object for the same video removes the first row of
        // that video.
        if (index < 0) index = items.indexOfFirst { it.videoId == item.videoId }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val download = item.downloadItem
        holder.title.text = item.title
        holder.episode.text = item.episode
        holder.status.text = statusText(download)

        // A negative progress, including the -1 used when there is no download, makes the bar
        // indeterminate; a progress of 42 fills it to 42.
        val progress = download?.progress ?: -1
        when (download?.status) {
            Status.DOWNLOADING, Status.QUEUED, Status.ADDED -> {
                holder.progress.visibility = View.VISIBLE
                holder.progress.isIndeterminate = progress < 0
                if (progress >= 0) holder.progress.progress = progress
            }
            else -> holder.progress.visibility = View.GONE
        }

        // CANCELLED is offered a retry just like FAILED; the click handler is set even while the
        // button is hidden.
        val failed = download?.status == Status.FAILED || download?.status == Status.CANCELLED
        holder.retry.visibility = if (failed) View.VISIBLE else View.GONE
        holder.retry.setOnClickListener {
            val at = holder.adapterPosition
            // The position is read at tap time, so a row that moved since binding still retries
            // its own download.
            if (at != RecyclerView.NO_POSITION) listener?.onItemRetry(items[at], at)
        }
        holder.delete.setOnClickListener {
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // The row is captured when the dialog opens and looked up again on confirm, because
            // the list can change while the dialog is shown; if it is gone by then, nothing is
            // deleted.
            val target = items[at]
            AlertDialog.Builder(context)
                .setTitle(target.title)
                .setMessage(R.string.downloader_delete_message)
                .setPositiveButton(R.string.downloader_delete) { _, _ ->
                    val now = items.indexOf(target)
                    if (now >= 0) listener?.onItemDelete(target, now)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    private fun statusText(download: Download?): String {
        if (download == null) return context.getString(R.string.downloader_status_unknown)
        // A status with no case of its own is shown by its enum name.
        return when (download.status) {
            Status.ADDED, Status.QUEUED -> context.getString(R.string.downloader_status_queued)
            // Progress 42 gives the downloading text with 42; a negative progress shows the bytes
            // downloaded so far, shortened by Formatter.formatShortFileSize.
            Status.DOWNLOADING ->
                if (download.progress >= 0) context.getString(R.string.downloader_status_downloading, download.progress)
                else context.getString(R.string.downloader_status_downloading_bytes,
                    Formatter.formatShortFileSize(context, download.downloaded))
            Status.COMPLETED -> context.getString(R.string.downloader_status_completed)
            Status.FAILED, Status.CANCELLED -> context.getString(R.string.downloader_status_failed)
            else -> download.status.name
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.download_title)
        val episode: TextView = view.findViewById(R.id.download_episode)
        val status: TextView = view.findViewById(R.id.download_status)
        val retry: Button = view.findViewById(R.id.download_retry)
        val delete: Button = view.findViewById(R.id.download_delete)
        val progress: ProgressBar = view.findViewById(R.id.download_progress)
    }
}
