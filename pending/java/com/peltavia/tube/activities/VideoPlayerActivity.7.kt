package com.peltavia.tube.activities

import android.app.AlertDialog
import android.app.Dialog
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.SensorEventListener
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import com.peltavia.tube.App
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.response.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityVideoPlayerBinding
import unnamed.PermissionUtils
import unnamed.e
import com.theartofdev.edmodo.cropper.R

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: ActivityVideoPlayerBinding
    private var playButton: ImageButton? = null

    private var episode: EpisodeModel? = null
    private var currentAnime: AnimeModel? = null
    private var autoRadio: AppCompatRadioButton? = null

    private var commentBoxVisible = false
    private var impressionActive = false
    private var autoPlay = true
    private var isSubscribed = false
    private var isDownloading = false
    private var isInitialized = false
    private var fullScreen = false

    private var videoQuality: Int = 480
    private var animeCategory = 0
    private var handleIntent: String? = null
    private var currentLanguage: String? = null

    private var helper: VideoPlayerHelper? = null
    private var loadingDialog: ProgressDialog? = null
    private var linkDialog: Dialog? = null
    private var alertDialog: AlertDialog? = null

    private var isCommentsLoaded = false

    private var pipParamsBuilder: PictureInPictureParams.Builder? = null

    private val tag = VideoPlayerActivity::class.java.simpleName

    private var fullscreenIcon: ImageView? = null

    private fun reportVideo() {
        val progressDialog =
            ProgressDialog.show(this, null, "Reporting Video...", true, false)
        // Requires episode to be set; it is read with !! here.
        App.instance.apiClient.apiService.reportVideoError(
            episode!!.videoId,
            animeCategory
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    val result = response.body()
                    // The toast needs a parsed body, but the dialog below is dismissed on every
                    // response that reaches this callback while the activity is alive.
                    if (result != null) {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Report successfully sent!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // isDestroyed exists only from API 17 on, so older devices can check
                        // isFinishing alone. Touching the dialog after the activity is gone could
                        // fail, so it is left as is.
                        if (isDestroyed || isFinishing) {
                            return
                        }
                    } else if (isFinishing) {
                        return
                    }
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse>,
                    t: Throwable
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed || isFinishing) {
                            return
                        }
                    } else if (isFinishing) {
                        return
                    }
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            2131296364 -> onBackPressed()
            2131296394 -> {
                val charSequence = binding.commentText.text.toString()
                // An empty comment is flagged on the field and never posted.
                if (TextUtils.isEmpty(charSequence)) {
                    binding.commentText.error = getString(2131820578)
                    return
                }
                postComment(charSequence)
            }
            2131296407 -> captureScreenshot()
            2131296431, 2131296432 -> if (currentAnime != null) {
                startActivity(DetailActivity.createIntent(this, currentAnime?.animeId ?: 0))
            }
            2131296505 -> hideCommentBox()
            2131296679 -> enterPictureInPicture()
            2131296682 -> {
                // Set before the check so that with no helper the layout still switches to full
                // screen. It is reset only when the helper is already full screen.
                fullScreen = true
                if (helper != null) {
                    if (!helper!!.isFullScreen) {
                        // 0 requests landscape orientation
                        setScreenOrientation(0)
                    } else {
                        fullScreen = false
                    }
                }
                updateFullScreenLayout()
            }
            // Skipped while impressionActive is set, so only one impression call runs at a time.
            2131296764 -> if (AppUtils.isNetworkAvailable(this) && !impressionActive) {
                impressionApiCall(true)
            }
            2131296809 -> playPreviousEpisode()
            2131296911 -> if (AppUtils.isNetworkAvailable(this)) {
                binding.commentLayout.visibility = View.VISIBLE
                binding.commentText.requestFocus()
                val manager = getSystemService("input_method") as InputMethodManager
                // Forces the keyboard open for the focused comment field.
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                commentBoxVisible = true
            }
            2131296912 -> {
                // isDownloading holds the expanded state of the description here. Each click flips
                // it together with the icon and visibility.
                if (isDownloading) {
                    binding.descriptionToggle.setImageResource(2131231021)
                    binding.descriptionLayout.visibility = View.GONE
                    isDownloading = false
                } else {
                    binding.descriptionToggle.setImageResource(2131231022)
                    binding.descriptionLayout.visibility = View.VISIBLE
                    isDownloading = true
                }
            }
            2131296930 -> showSaveOptionsDialog()
            2131296956 -> if (helper != null) {
                helper!!.rewind()
            }
            2131296957 -> if (helper != null) {
                helper!!.fastForward()
            }
            // Without a signed-in user a login prompt is shown instead of subscribing. Otherwise 0
            // is sent when already subscribed and 1 when not.
            2131296959, 2131297073 -> if (App.instance.user == null) {

                val dialogBuilder = AlertDialog.Builder(this)
                val inflater = LayoutInflater.from(this)
                val reportDialog = inflater.inflate(2131492976, null)
                val yesBtn = reportDialog.findViewById<View>(2131296779) as Button
                val noBtn = reportDialog.findViewById<View>(2131296446) as Button
                yesBtn.setOnClickListener {
                    // Request code 222 identifies the login result when it returns.
                    startActivityForResult(Intent(this, LoginActivity::class.java), 222)
                    linkDialog!!.dismiss()
                }

                noBtn.setOnClickListener { linkDialog!!.dismiss() }

                dialogBuilder.setView(reportDialog)
                // Assigned before show, so the button listeners above find it set when clicked.
                linkDialog = dialogBuilder.create()
                linkDialog?.show()
            } else if (isSubscribed) {
                subscribeApiCall(0)
            } else {
                subscribeApiCall(1)
            }
            2131297024 -> playNextEpisode()
        }
    }

    private fun captureScreenshot() {
        // Pausing first keeps the captured frame and the shown state in step.
        pausePlayback()
        val textureView = binding.player.videoSurfaceView as TextureView
        val bitmap: Bitmap = textureView.bitmap
        if (bitmap.isRecycled) return
        // A failed size calculation ends the capture silently, leaving playback paused.
        val fitSize = try {
            AppUtils.getFitSize(this, bitmap.width, bitmap.height)
        } catch (ex: Exception) {
            return
        }
        // Caps the preview at 70% of the screen height, e.g. 2000 px tall gives at most 1400 px.
        val maxHeight = resources.displayMetrics.heightPixels * 70 / 100
        var viewHeight = Math.round(fitSize.height)
        if (viewHeight > maxHeight) viewHeight = maxHeight
        val params = binding.dialogImage.layoutParams as LinearLayout.LayoutParams
        params.height = viewHeight
        binding.dialogImage.layoutParams = params

        // saveBitmap runs whether or not the permission was granted and receives the result.
        PermissionUtils.with(this).request("android.permission.WRITE_EXTERNAL_STORAGE")
            .check { isGranted ->
                saveBitmap(bitmap, isGranted)
            }
    }

    private fun togglePlayback() {
        // Does nothing until the helper has a player.
        if (helper?.player != null) {
            if (helper != null && helper!!.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }
    }

    private fun startPlayback() {
        if (helper?.player != null) {
            helper?.play()
            playButton?.setImageDrawable(e.b(this, 2131231230))
            fullscreenIcon?.setImageDrawable(e.b(this, 2131231230))
        }
    }

    private fun pausePlayback() {
        // The watch timer is updated even when there is no player.
        updateWatchTimer(true)
        if (helper?.player != null) {
            helper?.pause()
            playButton?.setImageDrawable(e.b(this, 2131231232))
            fullscreenIcon?.setImageDrawable(e.b(this, 2131231232))
        }
    }

    private fun hideCommentBox() {
        val commentText = binding.commentText
        val manager = getSystemService("input_method") as InputMethodManager
        // The comment field's window token is used to close the keyboard it opened.
        manager.hideSoftInputFromWindow(commentText.windowToken, 0)
        binding.commentLayout.visibility = View.GONE
        commentBoxVisible = false
    }

    private fun showInstallerDialog(cancelable: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val updateDialog = inflater.inflate(2131493100, null)
        val goToStore = updateDialog.findViewById<Button>(2131297047)
        val installerAppButton = updateDialog.findViewById<Button>(2131296733)

        goToStore.setOnClickListener {
            launchPackage(
                "com.animefanz.app", false
            )
        }

        installerAppButton.setOnClickListener {
            launchPackage(
                "com.fleeksoftapps.animefanz.installer"
            )
        }

        dialogBuilder.setView(updateDialog)
        alertDialog = dialogBuilder.create()
        alertDialog?.show()
        alertDialog?.setOnDismissListener {
            // A non-cancelable dialog closes the activity on any dismissal, including the cancel()
            // in launchPackage.
            if (!cancelable) {
                finish()
            }
        }
        // The cancelable variant hides the installer option and swaps in the sharing message.
        if (cancelable) {
            installerAppButton.visibility = View.GONE
            updateDialog.findViewById<TextView>(R.id.message).text =
                "To Share content on wall you need to install AnimeFanz Social App"
        }
    }

    /**
     * Even with finish false, cancelling the dialog can still end the activity through the dismiss
     * listener when it was shown non-cancelable.
     */
    private fun launchPackage(packageName: String, finish: Boolean = true) {
        AppUtils.openPlayStore(this, packageName)
        alertDialog?.cancel()
        if (finish) finish()
    }

    // Adjusts the shown like count to the impression change being sent
    private fun updateLikeCounter(likeClicked: Boolean) {
        val impression = episode!!.impression
        if (impression == 0) {
            if (likeClicked) {
                binding.likeCounter.text = (episode!!.likeCounter + 1).toString()
            }
        } else if (impression == 1 && !likeClicked) {
            // Display only: episode.likeCounter itself is unchanged. For example, a count of 10
            // with impression 1 shows 9 when like is not clicked.
            binding.likeCounter.text = (episode!!.likeCounter - 1).toString()
        } else if (impression == 2 && likeClicked) {
            binding.likeCounter.text = (episode!!.likeCounter + 1).toString()
        }
    }
}
