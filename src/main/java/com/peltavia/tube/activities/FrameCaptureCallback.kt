/*
 * Shows a captured bitmap in the player's photo panel once a permission result arrives, and wires
 * the panel's hide button and its two save buttons. Nothing happens unless every requested
 * permission was granted. Each save button opens a blocking progress dialog and writes the bitmap
 * on the IO dispatcher inside the activity's lifecycle scope. Back on the main context it then
 * clears the image, hides the panel and shows a toast. The two buttons differ only in the flag
 * passed to saveBitmap and in how the toast is shown.
 */
package com.peltavia.tube.activities

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.PermissionListener
import unnamed.PermissionResult

/**
 * Gives the companion's app instance, used below to get the application context for the toast.
 */
private fun App.Companion.build(): App = app

class FrameCaptureCallback(
    private val activity: VideoPlayerActivity,
    private val bitmap: Bitmap
) : PermissionListener {
    // The screen the frame was taken from.
    internal val host: VideoPlayerActivity
        get() = activity

    override fun onResult(permissionResult: PermissionResult) {
        if (permissionResult.isAllGranted()) {
            val photoContainer = activity.binding.photoLayout
            photoContainer.setVisibility(View.VISIBLE)

            activity.binding.photoImage.setImageBitmap(bitmap)
            activity.binding.hidePhotoButton.setOnClickListener(HidePhotoListener(this))

            activity.binding.savePhotoButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The dialog is indeterminate and cannot be cancelled, so it stays on screen
                    // until the coroutine dismisses it.
                    val progress: ProgressDialog? = ProgressDialog.show(
                        activity,
                        null,
                        activity.getString(R.string.loading),
                        true,
                        false
                    )
                    // The coroutine belongs to the activity's lifecycle scope, so it is cancelled
                    // if the activity is destroyed before the save finishes.
                    activity.lifecycleScope.launch {
                        withContext(AppDispatchers.getIoDispatcher()) {
                            activity.saveBitmap(bitmap, false)
                        }
                        Toast.makeText(
                            App.build().getApplicationContext(),
                            "Image saved in Pictures folder",
                            Toast.LENGTH_LONG
                        ).show()
                        // This runs only after withContext returns, that is, after saveBitmap has
                        // finished on the IO dispatcher.
                        progress?.dismiss()
                        // Resource id 0 clears the shown bitmap before the panel is hidden.
                        activity.binding.photoImage.setImageResource(0)
                        val layout = activity.binding.photoLayout
                        layout.setVisibility(View.GONE)
                    }
                }
            })

            activity.binding.savePhotoAltButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val progress = ProgressDialog.show(
                        activity,
                        null,
                        activity.getString(R.string.loading),
                        true,
                        false
                    )
                    activity.lifecycleScope.launch {
                        withContext(AppDispatchers.getIoDispatcher()) {
                            // Same steps as the first save button, except saveBitmap gets true
                            // instead of false.
                            activity.saveBitmap(bitmap, true)
                        }
                        activity.binding.photoImage.setImageResource(0)
                        val layout = activity.binding.photoLayout
                        layout.setVisibility(View.GONE)
                        // Here the toast comes from AppUtils rather than Toast.makeText with the
                        // application context.
                        AppUtils.showToast("Image saved in Pictures folder")
                        progress.dismiss()
                    }
                }
            })
        }
    }
}
