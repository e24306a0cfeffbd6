/*
 * Shows the downloads that Fetch knows about, joined to the rows of the app's downloader table,
 * and keeps the list current. onCreate builds the list and its adapter, then loadFromDb registers
 * fetchListener and matches each stored row to its Fetch download by downloadId before handing the
 * rows to the adapter. From then on, listener callbacks push each changed Download into the
 * adapter until onDestroy removes the listener. Retry asks LinkHelper for a fresh link, enqueues a
 * new request and rewrites the stored row with the new id. Delete clears the row, the Fetch entry
 * and both files on disk.
 */
package com.peltavia.tube.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeBaseModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.room.EpisodeDao
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DownloaderAdapter
import unnamed.ToolbarRecyclerBindingBase
import unnamed.log
import java.io.File

// The episode lookup, under the name this screen calls it by.
private suspend fun EpisodeDao.getEpisodeById(videoId: Int): EpisodeModel? = getEpisodeByVideoId(videoId)

/**
 * Screen that lists stored downloads with their live Fetch state and lets the user retry or delete
 * each one.
 */
class DownloaderActivity:CoroutineBaseActivity() {
    private val simpleClassName = javaClass.simpleName
    private lateinit var binding: ToolbarRecyclerBindingBase
    private var downloadAdapter: DownloaderAdapter?= null
    // Created in onCreate; retryFailedDownload reads its currentRequest and uses it to start and
    // collect link extraction.
    private lateinit var linkHelper: LinkHelper
    // Registered on the app-wide Fetch instance in loadFromDb and removed in onDestroy. Each state
    // change is forwarded to the adapter as the Download object. Block updates, waiting for
    // network, removal and deletion are ignored here.
    private val fetchListener = object :FetchListener{
        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

        }

        override fun onAdded(download: Download) {
            downloadAdapter?.updateItem(download)
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            log("onError: $download, error: {${error.throwable?.message}}")
            downloadAdapter?.updateItem(download)
        }

        override fun onWaitingNetwork(download: Download) {

        }

        override fun onProgress(download: Download, eta: Long, downloadedBytesPerSecond: Long) {
            // eta is in milliseconds, so an eta of 45000 is logged as est: 45.
            log("download: $download, est: ${eta/1000}")
            downloadAdapter?.updateItem(download)
        }

        override fun onQueued(download: Download, flag: Boolean) {
            downloadAdapter?.updateItem(download)
        }

        override fun onCompleted(download: Download) {
            downloadAdapter?.updateItem(download)
        }

        override fun onPaused(download: Download) {
            downloadAdapter?.updateItem(download)
        }

        override fun onResumed(download: Download) {
            downloadAdapter?.updateItem(download)
        }

        override fun onStarted(
            download: Download,
            downloadBlocks: MutableList<out DownloadBlock>,
            totalBlocks: Int
        ) {
            downloadAdapter?.updateItem(download)
        }

        override fun onCancelled(download: Download) {
            downloadAdapter?.updateItem(download)
        }

        override fun onRemoved(download: Download) {

        }

        override fun onDeleted(download: Download) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= DataBindingUtil.setContentView(this, R.layout.activity_downloader)
        linkHelper = LinkHelper.create(this)
        binding.imageView.setOnClickListener {
            finish()
        }

        downloadAdapter = DownloaderAdapter(this)
        // With reverseLayout, adapter position 0 is drawn at the bottom, so later items in the
        // list appear above earlier ones.
        val layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL, true)
        layoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = downloadAdapter

        downloadAdapter?.setListener(object :DownloaderAdapter.Listener{
            override fun onItemRetry(item: DownloaderModel, position: Int) {
                retryFailedDownload(item)
            }

            override fun onItemDelete(item: DownloaderModel, position: Int) {
               deleteDownloadItem(item)
            }

        })
        // Runs after the adapter exists, because the listener it registers and the snapshot it
        // loads both write to downloadAdapter.
        loadFromDb()
    }

    // Order of steps: the stored row by videoId, the Fetch entry by downloadId, the adapter row,
    // then the files themselves. Fetch's remove drops its record without removing the file, so the
    // files are removed by hand below.
    private fun deleteDownloadItem(item: DownloaderModel) = lifecycleScope.launch{
        App.getDatabase().getDownloaderDao().deleteById(item.videoId)
        App.getInstance().fetch.remove(item.downloadId)
        downloadAdapter?.removeItem(item)
        // The final path is path, a slash, then fileName; for example "/sdcard/Movies" and "a.mp4"
        // give "/sdcard/Movies/a.mp4".
        val file = File(item.path+"/"+item.fileName)
        if(file.exists() && file.isFile){
            val res = file.delete()
            if(res){
                AppUtils.log("File Deleted")
            }
        }

        // tempPath is joined with no separator, so it has to end with one already.
        val file2 = File(item.tempPath+item.fileName!!)
        if(file2.exists() && file2.isFile){
            file2.delete()
        }
    }

    // Does nothing for rows whose videoType is null or empty, since the link request below needs a
    // type.
    private fun retryFailedDownload(item:DownloaderModel){

        if(!item.videoType.isNullOrEmpty()){
            lifecycleScope.launch{
                val currentRequest = linkHelper.currentRequest
                // If LinkHelper is already extracting this same video, type and quality, no second
                // extraction is started and only the result is awaited.
                val alreadyFetching =
                    currentRequest != null &&
                            currentRequest.videoId == item.videoId &&
                            currentRequest.videoType == item.videoType &&
                            currentRequest.quality == item.quality

                if(!alreadyFetching){
                    // The lookup runs on the IO dispatcher and tries the episode table first, then
                    // the episode wall table. If neither has the video, a bare EpisodeBaseModel
                    // carrying only the videoId is used.
                    val episode = withContext(ioDispatcher){
                        App.getDatabase().getEpisodeDao().getEpisodeById(item.videoId)
                            ?: App.getDatabase().getEpisodeWallDao().getEpisodeWallByVideoId(item.videoId)
                    } ?: EpisodeBaseModel().apply { videoId = item.videoId }

                    val linkRequest = LinkHelper.LinkRequest(
                        episode = episode,
                        videoType = item.videoType!!,
                        quality = item.quality,
                        downloadLink = true
                    )
                    linkHelper.startLinkExtract(linkRequest)
                }

                // The callback is set after startLinkExtract starts. Results are matched on videoId and
                // videoType only, not quality.
                linkHelper.getNextLink(object : LinkHelper.LinkResultCallback {
                    override fun onLinkInfo(linkInfo: LinkHelper.LinkInfoModel?) {
                        // A result is used only if it is valid, matches this row's videoId and
                        // videoType, and the row has a Download to take the target file from.
                        if(linkInfo!=null && linkInfo.isValidResult){

                            if(linkInfo.linkRequest.videoId == item.videoId
                                && linkInfo.linkRequest.videoType == item.videoType
                                && item.downloadItem!=null){

                                lifecycleScope.launch{
                                    // The old Fetch download is deleted before the new request
                                    // goes in, so one row does not end up with two Fetch entries.
                                    App.getInstance().fetch.delete(item.downloadId)

                                    // The new request writes to the same file path as the old
                                    // download.
                                    val request = Request(linkInfo.resultParsedLink!!, item.downloadItem!!.file)
                                    request.priority = Priority.HIGH
                                    request.networkType = NetworkType.ALL
                                    App.getInstance().fetch.enqueue(request,{req->
                                        val oldDownloadId = item.downloadId
                                        item.downloadId = req.id
                                        lifecycleScope.launch{
                                            // Delete followed by insert replaces the row stored
                                            // under this videoId, which now holds the new
                                            // downloadId.
                                            App.getDatabase().getDownloaderDao().deleteById(item.videoId)
                                            App.getDatabase().getDownloaderDao().insert(item)
                                            App.getInstance().fetch.getDownload(req.id,{newDownload->
                                                item.downloadItem = newDownload
                                                downloadAdapter?.updateItem(item,oldDownloadId)

                                            })
                                        }

                                    },{
                                        AppUtils.log("startDownload: error: $it")
                                    })
                                }

                            }

                        }
                    }

                })
            }
        }
    }

    private fun loadFromDb(){
        // The listener is added before the snapshot is read, so changes that happen while the list
        // loads are still delivered.
        App.getInstance().fetch.addListener(fetchListener)
        App.getInstance().fetch.getDownloads(object : Func<List<Download>>{
            override fun call(downloadItems: List<Download>) {
                lifecycleScope.launch {

                    val list = withContext(ioDispatcher){
                        App.getDatabase().getDownloaderDao().getAllDownloaders()
                    }

                    // Every stored row whose downloadId equals a Fetch download id gets that
                    // Download attached; for example, a row with id 7 is paired with Fetch
                    // download 7. Rows with no match keep whatever downloadItem they had.
                    for(download in downloadItems){
                        for (item in list){
                            if(item.downloadId == download.id){
                                item.downloadItem = download
                            }
                        }
                    }
                    downloadAdapter?.setItems(list)
                }
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Fetch belongs to the app and outlives this screen, so without this call the listener
        // would keep writing to an adapter that is gone.
        App.getInstance().fetch.removeListener(fetchListener)
    }

    companion object {
        fun createIntent(context: Context):Intent{
            return Intent(context, DownloaderActivity::class.java)
        }

        // The name the player's toast (showDownloadStarted) opens this screen by.
        fun newIntent(context: Context): Intent = createIntent(context)
    }

}
