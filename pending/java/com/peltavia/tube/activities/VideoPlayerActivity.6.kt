package com.peltavia.tube.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.SensorEventListener
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.ApiResponse
import com.peltavia.tube.response.ResponseModel
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityVideoPlayerBinding
import unnamed.BindingAdapter
import unnamed.LinkGenerator
import unnamed.logTrace
import unnamed.logWarning
import unnamed.setEpisodeText
import unnamed.setViewerCount
import java.util.Locale

class VideoPlayerActivity :
        CoroutineBaseActivity(),
        SensorEventListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: ActivityVideoPlayerBinding

    private var currentAnime: AnimeModel? = null
    private var episode: EpisodeModel? = null

    private var currentUser: UserModel? = null

    // Video Quality
    private var videoQuality = 480

    private var optionAutoRadio: AppCompatRadioButton? = null
    private var optionSubRadio: AppCompatRadioButton? = null
    private var optionDubRadio: AppCompatRadioButton? = null

    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null

    private var commentCache: BindingAdapter<CommentModel>? = null
    private var linkDialog: Dialog? = null
    private var actionButton: Button? = null
    private var titleView: TextView? = null
    private var shareLink: String? = null

    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    private var dialog: Dialog? = null

    private var videoDetailJob: kotlinx.coroutines.Job? = null

    private var impressionActive = false

    private lateinit var hideControlsTask: Runnable

    private var linksCall: Call<ApiResponse<LinksWrapperModel>>? = null
    private var commentsCall: Call<ResponseModel>? = null

    /**
     * Stays 0 until a radio option in the quality dialog is checked.
     */
    private var intentFlags: Int = 0

    // Season type 2 episodes share the anime's image instead of the episode's
    suspend fun generateVideoShareLink(callback: LinkGenerator.Callback?) {
        // Cleared first so an earlier episode's link is not reused while the new one is generated.
        shareLink = null
        val appHelper = App.getBuilderWithoutSsl()
        val episodeId = episode!!.videoId

        val episodeData = appHelper.episodeDao.getEpisodeById(episodeId)
        var image = ""

        // A missing local episode record falls through to the episode's own image. For season type
        // 2, the image stays empty when there is no anime or its image is empty.
        if (episodeData != null && episodeData.seasonType == 2) {

            if (currentAnime != null) {
                if (!TextUtils.isEmpty(currentAnime!!.image)) {
                    image = currentAnime!!.image
                }
            }
        } else {
            image = episode!!.image
        }

        AppUtils.generateShareLink(
                this,
                episode!!.videoId,
                episode!!.title!!,
                episode?.description,
                image,
                VideoDetailCallback(this@VideoPlayerActivity, callback)
        )
    }

    private fun loadEpisode(
        episodeId: Int,
        isNext: Boolean = false
    ) {
        // Content stays hidden behind the progress view until the detail response is handled.
        binding.content.visibility = View.GONE
        binding.progressEpisode.visibility = View.VISIBLE
        currentUser = App.getHelper().user
        // A signed-out user is sent as id 0.
        var currentUserId = 0
        if (currentUser != null) {
            currentUserId = currentUser?.userId ?: 0
        }
        // lifecycleScope ends the load when the activity is destroyed.
        videoDetailJob = lifecycleScope.launch {
            VideoDetailLoader(
                this@VideoPlayerActivity, episodeId, currentUserId, isNext
            )
        }
    }

    /**
     * Returns true only when the response has no episode, after swapping the progress view back to
     * content. Returns false otherwise, including when an exception below is caught.
     */
    private fun handleVideoDetailResponse(responseModel: ResponseModel): Boolean {

        if (responseModel.episode == null) {
            binding.progressEpisode.visibility = View.GONE
            binding.content.visibility = View.VISIBLE
            return true
        }

        try {

            episode = responseModel.episode
            logTrace("handleVideoDetailResponse")

            setViewerCount(binding.viewers, episode!!.viewers.toLong())
            binding.episode.setEpisodeText(episode!!)

            // The rest of the response is handed to the loader off the main thread.
            lifecycleScope.launch(CoroutineBaseActivity.backgroundContext) {
                VideoDetailLoader(
                    responseModel
                )
            }

            // Only 1 and 2 change the like tint. Any other value leaves the button as it was.
            when (responseModel.episode?.impression) {
                1 -> {

                    tintLikeButton(true)
                }

                2 -> {

                    tintLikeButton(false)
                }
            }

            binding.likeCounter.text = responseModel.episode?.likeCounter.toString()
            commentCache?.setItems(responseModel.comments)

            // None hides the counter, and exactly one uses the singular string. For example, 3
            // comments shows "3 " followed by the plural string.
            if (responseModel.comments.isEmpty()) {
                binding.commentCounter.visibility = View.GONE
            } else if (responseModel.comments.size == 1) {
                binding.commentCounter.visibility = View.VISIBLE
                binding.commentCounter.text =
                    String.format(
                                Locale.getDefault(),
                                "%d %s",
                                responseModel.comments.size,
                                getString(
                                    R.string._1_comment
                                )
                        )
            } else {
                binding.commentCounter.visibility = View.VISIBLE
                binding.commentCounter.text =
                    String.format(
                                Locale.getDefault(),
                                "%d %s",
                                responseModel.comments.size,
                                getString(
                                    R.string.n_comments
                                )
                                )
            }

            // When the server sends no share link, one is generated with no callback.
            if (responseModel.episode?.shareLink == null || responseModel.episode?.shareLink?.isEmpty() == true) {
                lifecycleScope.launch {
                    generateVideoShareLink(null)
                }
            } else {
                shareLink = responseModel.episode?.shareLink
            }

        } catch (ignored: Exception) {

        }
        return false
    }

    private fun postComment(commentText: String) {

        // Returns silently, adding nothing, when the app is not ready or no user is signed in.
        if (!AppUtils.isReady()) {
            return
        }

        currentUser = App.getHelper().user

        if (currentUser == null) {
            return
        }

        val commentModel = CommentModel()
        commentModel.comment = commentText
        commentModel.userId = currentUser?.userId ?: 0
        commentModel.image = currentUser!!.image
        commentModel.name = currentUser!!.name
        commentModel.videoId = episode!!.videoId
        // The comment is shown at the top of the list before the server answers. A successful
        // reply replaces the whole list. On failure it is only logged, so the local item stays.
        commentCache!!.addItem(0, commentModel)

        binding.scrollView.d(View.FOCUS_DOWN)

        hideCommentBox()

        binding.commentInput.setText("")

        // Only the text sent to the server is encoded. The local item keeps the raw text.
        val encodedComment = AppUtils.encodeText(
            commentText
        )

        // A missing user id or token falls back to 0 or an empty token.
        commentsCall =
            App.getHelper()
                .retrofitHelper.apiService.addComment(
                    currentUser?.userId ?: 0,
                    currentUser?.authToken ?: "",
                    episode!!.videoId,
                    encodedComment
                )

        commentsCall!!.enqueue(object :
                Callback<ResponseModel> {
            override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                if (response.body() != null && response.body()!!.isSuccess) {
                    binding.commentCounter.visibility = View.VISIBLE
                    commentCache!!.setItems(
                        response.body()!!.comments
                    )

                    // The else branch also covers an empty list, so the counter is shown with 0
                    // and the plural string.
                    if (response.body()!!.comments.size == 1) {

                        binding.commentCounter.text =
                            String.format(
                                        Locale.getDefault(),
                                        "%d %s",
                                        response.body()!!.comments.size,
                                        getString(
                                            R.string._1_comment
                                        )
                                )
                    } else {
                        binding.commentCounter.text =
                            String.format(
                                        Locale.getDefault(),
                                        "%d %s",
                                        response.body()!!.comments.size,
                                        getString(
                                            R.string.n_comments
                                        )
                                        )
                    }

                    binding.scrollView.d(View.FOCUS_DOWN)
                } else {
                    AppUtils.showResponseError(response.b())
                }
            }

            override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                logWarning("onFailure: ")
            }
        })
    }

    override
    /**
     * The three radios act as one group by hand: checking one unchecks the other two. Sub sets
     * intentFlags to 2, dub to 1 and auto to 3. Unchecking leaves the last value in place.
     */
    fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == R.id.optionSubRadio) {
            if (isChecked) {
                optionDubRadio?.isChecked = false
                optionAutoRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 2
            }
        } else if (id == R.id.optionDubRadio) {
            if (isChecked) {
                optionSubRadio?.isChecked = false
                optionAutoRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 1
            }
        } else if (id == R.id.optionAutoRadio) {
            if (isChecked) {
                optionSubRadio?.isChecked = false
                optionDubRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 3
            }
        }
    }

    /**
     * A new dialog is built on each call, and the radio references are replaced with its views.
     * The positive button runs updateProgress before dismissing.
     */
    private fun showQualityDialog2() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_type)
        dialog!!.findViewById<View>(R.id.positiveButton).setOnClickListener {
            updateProgress()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        dialog!!.findViewById<View>(R.id.negativeButton).setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        actionButton = dialog!!.findViewById(R.id.positiveButton)
        optionSubRadio = dialog!!.findViewById(R.id.optionSubRadio)
        optionDubRadio = dialog!!.findViewById(R.id.optionDubRadio)
        optionAutoRadio = dialog!!.findViewById(R.id.optionAutoRadio)
        optionSubRadio?.setOnCheckedChangeListener(this)
        optionDubRadio?.setOnCheckedChangeListener(this)
        optionAutoRadio?.setOnCheckedChangeListener(this)

        val window: Window = dialog!!.window!!
        //set transparent background
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width and content height are applied before show. The transparent background lets
        // the layout draw its own frame.
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.attributes = params
        dialog!!.show()
    }
}
