package com.peltavia.tube.activities

import android.view.View

/**
* Hides the photo layout and clears its image.
*/
class HidePhotoListener(private val activity: VideoPlayerActivity) : View.OnClickListener {
    // The frame preview's close button, set up by the preview itself.
    constructor(callback: FrameCaptureCallback) : this(callback.host)

    override fun onClick(v: View) {
        val layout = activity.binding.photoLayout
        layout.visibility = View.GONE
        // Resource id 0 clears the drawable, releasing the image while hidden.
        activity.binding.photoImage.setImageResource(0)
    }
}
