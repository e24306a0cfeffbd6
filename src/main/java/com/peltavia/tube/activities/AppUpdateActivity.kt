package com.peltavia.tube.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.peltavia.tube.R
import com.peltavia.tube.model.AppUpdateModel

/**
 * The update gate: shown instead of the player when the server announces a newer version. It tells
 * what the version brings and its size, and opens where to get it: the direct link (url), or else
 * the store page (g_url); the mirror (d_url) and the website (web_url) when given. Back leaves the
 * app's update flow.
 */
class AppUpdateActivity : AppCompatActivity() {
    private var update: AppUpdateModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update)
        update = intent?.getStringExtra(EXTRA_UPDATE)?.let { Gson().fromJson(it, AppUpdateModel::class.java) }
        val model = update
        if (model == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.updateTitle).text = getString(R.string.update_title, model.latestVersionName ?: model.latestVersionCode.toString())
        val size = findViewById<TextView>(R.id.updateSize)
        if (model.appSize > 0) {
            // appSize is in bytes: 15728640 shows "Size: 15.0 MB".
            size.text = getString(R.string.update_size, model.appSize / (1024.0 * 1024.0))
        } else {
            size.visibility = View.GONE
        }
        findViewById<TextView>(R.id.updateText).text = model.text
        bind(findViewById(R.id.updateButton), model.url?.takeIf { it.isNotBlank() } ?: model.googleUrl)
        bind(findViewById(R.id.updateMirrorButton), model.dropboxUrl)
        bind(findViewById(R.id.updateWebButton), model.webUrl)
    }

    private fun bind(button: Button, url: String?) {
        if (url.isNullOrBlank()) {
            button.visibility = View.GONE
            return
        }
        button.setOnClickListener { open(url) }
    }

    private fun open(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.update_no_link, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        const val EXTRA_UPDATE = "update"

        fun createIntent(activity: Activity, update: AppUpdateModel): Intent =
            Intent(activity, AppUpdateActivity::class.java).putExtra(EXTRA_UPDATE, Gson().toJson(update))

        fun launch(activity: Activity, update: AppUpdateModel) {
            activity.startActivity(createIntent(activity, update))
        }
    }
}
