/*
 * Drives video playback in a PlayerView, either locally through ExoPlayer or on a Cast receiver,
 * and reports progress to a PlayerListener. initPlayer records the link, model, quality cap and
 * listeners, arms a timeout job and calls startPlayback, which builds a fresh ExoPlayer and track
 * selector, picks the player for the view, attaches one Player.Listener and loads the media. That
 * listener feeds qualityMap from the video track groups, auto-selects a height once per initPlayer
 * and turns player states into listener callbacks. setupCastPlayer must run first for casting,
 * because Cast session events then call startPlayback again at the current position. The
 * playWhenReady field, castConnected and playbackStarted are shared between these paths.
 */
package com.peltavia.tube.helper

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.mediarouter.app.MediaRouteButton

import com.peltavia.tube.App
import com.peltavia.tube.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.common.images.WebImage
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.ProgressiveMediaSource

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import androidx.appcompat.view.ContextThemeWrapper
import unnamed.logDebug

/**
 * Tied to a Lifecycle, so play() only starts while the owner is at least STARTED and onDestroy
 * releases both players on ON_DESTROY.
 */
@Suppress("MemberVisibilityCanBePrivate")
class VideoPlayerHelper(
        private val context: Context,
        private val lifecycle: Lifecycle,
        private val playerView: PlayerView
) : LifecycleObserver {

    /**
     * Tag text kept for logging; not read elsewhere in this class.
     */
    private val simpleName = VideoPlayerHelper::class.java.simpleName

    /**
     * Rebuilt on every startPlayback; the previous instance is released first.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private var castPlayer: CastPlayer? = null
    private var castContext: CastContext? = null
    private var castButton: MediaRouteButton? = null
    /**
     * True while a Cast session is driving playback; set by the session callbacks and again when
     * startPlayback decides which player to use.
     */
    private var castConnected: Boolean = false
    private var trackSelector: DefaultTrackSelector? = null
    private var lastTrackGroups: TrackGroupArray? = null
    private var trackGroups: TrackGroupArray? = null
    /**
     * Renderer index of the video renderer found in onTracksChanged, and -1 until then;
     * selectQuality applies its override to this index.
     */
    private var selectedTrackIndex = -1
    var videoLink: String? = null
        private set
    private var videoModel: VideoModel? = null
    private var visibilityListener: PlayerControlView.VisibilityListener? = null
    private var playerListener: PlayerListener? = null
    private var castStateListener: CastStateListener? = null
    private var playbackListener: Player.Listener? = null
    /**
     * Reset to true by each initPlayer and cleared the first time track groups arrive, so at most
     * one automatic quality choice is made per video.
     */
    private var autoSelectQuality = true
    /**
     * Height cap in pixels used by the auto-selection; -1 turns auto-selection off.
     */
    private var maxHeight = 480
    private var playJob: Job? = null
    private var destroyed = false
    /**
     * What this helper last asked the player to do, not the player's own flag; play() and pause()
     * only act when it differs from the request.
     */
    private var playWhenReady: Boolean = false

    /**
     * Reapplied at the end of each startPlayback, so a mute survives switching between local and
     * Cast playback.
     */
    private var volumeMuted: Boolean = false

    /**
     * Within this class it is only read into the error log message.
     */
    var trackType = 0
    var streamType = C.TYPE_OTHER
        private set
    /**
     * Maps a track height to its (group index, track index) in trackGroups; only the first track
     * seen for a height is kept, e.g. two 720-pixel tracks leave only the earlier one.
     */
    val qualityMap: MutableMap<Int, Pair<Int, Int>> = HashMap()
    /**
     * Set by the timeout job, so a player error after a timeout is not reported a second time.
     */
    var suppressErrors: Boolean = false
    /**
     * True once STATE_READY is seen while the player is set to play; switchToCastPlayback only
     * carries the local position over when this is true.
     */
    var playbackStarted: Boolean = false
    var controlsLocked = false

    /**
     * Active means there is a player, it is set to play and playback has actually reached the
     * playing state; the seek methods rely on this.
     */
    @Suppress("unused")
    val isPlaybackActive: Boolean
        get() = player != null && player!!.playWhenReady && playbackStarted

    //region Volume Properties
    val isMuted: Boolean
        get() = volume <= 0

    /**
     * While casting, the level comes from and goes to the Cast session's volume; otherwise
     * ExoPlayer's volume is used. Both read as 0 when there is no session or player, so isMuted
     * then reports true.
     */
    var volume: Float
        get() = if (player != null && player is CastPlayer) {
            castContext?.sessionManager?.currentCastSession?.volume?.toFloat() ?: 0f
        } else exoPlayer?.volume ?: 0f
        set(value) {
            if (player != null && player is CastPlayer) {
                // Errors from the Cast session volume call are only logged, leaving the level
                // unchanged.
                try {
                    castContext?.let {
                        it.sessionManager?.currentCastSession?.setVolume(value.toDouble())
                    }
                } catch (e: Exception) {
                    logDebug(e)
                }

            } else exoPlayer?.let {
                it.volume = value
            }
        }
    //endregion

    val player: Player?
        get() = playerView.player

    @Suppress("unused")
    val isPlayerEnded: Boolean
        get() {
            return player?.isPlaying ?: true
        }

    @Suppress("unused")
    val isCasting: Boolean
        get() = castConnected && player != null && player is CastPlayer

    /**
     * Hands volume keys to the CastContext; returns false when no cast setup has run.
     */
    fun onDispatchVolumeKeyEvent(event: KeyEvent): Boolean {
        return castContext?.onDispatchVolumeKeyEventBeforeJellyBean(event) ?: false
    }

    //region Cast Callbacks

    @Throws(Exception::class)
    fun setupCastPlayer(context: Context) {
        // Wires the Cast button, listens for device availability and builds the CastPlayer whose
        // session events move playback between local and remote; calling it again replaces the
        // state listener rather than adding a second one.
        DebugLogHelper.logToCrashlytics("VideoPlayerHelper#setupCastPlayer")

        // getIdentifier returns 0 when no such drawable exists; the id is only logged and not used
        // further.
        val drawableId = context.resources
                .getIdentifier(
                        "mr_button_light",
                        "drawable",
                        context.packageName
                )

        DebugLogHelper.logToCrashlytics("VideoPlayerHelper#setupCastPlayer: mr_button_light exits: $drawableId")

        castButton = playerView.findViewById(R.id.castButton)
        // The MediaRouter theme is applied so the style attributes below resolve to that theme's
        // button drawable.
        val themedContext = ContextThemeWrapper(context, R.style.MediaRouter_OSS)
        val mediaRouteButtonAttr = themedContext
                .obtainStyledAttributes(
                        null,
                        R.styleable.MediaRouteButton,
                        R.attr.mediaRouteButtonStyle, 0
                )
        val mediaRouteButtonDrawable = mediaRouteButtonAttr.getDrawable(
                R.styleable.MediaRouteButton_externalRouteEnabledDrawable
        )
        // The attributes are recycled only after the drawable has been read from them.
        mediaRouteButtonAttr.recycle()
        if (mediaRouteButtonDrawable != null) {
            try {
                // Tints the remote indicator white; any failure leaves the button's default
                // drawable in place.
                DrawableCompat.setTint(
                        mediaRouteButtonDrawable, Color.parseColor("#FFFFFF")
                )
                castButton?.setRemoteIndicatorDrawable(mediaRouteButtonDrawable)
            } catch (e: Exception) {
                // ignore
            }
        }
        CastButtonFactory.setUpMediaRouteButton(context.applicationContext, castButton)

        castContext = CastContext.getSharedInstance(context)

        // The button starts visible unless the context reports that no devices are available.
        if (castContext == null || castContext!!.castState != CastState.NO_DEVICES_AVAILABLE)
            castButton?.visibility = View.VISIBLE

        // Removes the listener from an earlier setup so state changes are not handled twice.
        castStateListener?.let { castContext!!.removeCastStateListener(it) }
        castContext!!.addCastStateListener(object : CastStateListener {

            // Hides the button when no devices remain and shows it again only when it was hidden,
            // leaving other visibility states untouched.
            override fun onCastStateChanged(i: Int) {
                if (i == CastState.NO_DEVICES_AVAILABLE)
                    castButton?.visibility = View.GONE
                else
                    if (castButton != null && castButton!!.visibility == View.GONE)
                        castButton?.visibility = View.VISIBLE
            }
        }.also { castStateListener = it })

        // Session callbacks restart playback on the other player at the current position.
        castPlayer = CastPlayer(castContext!!)
        castPlayer?.setSessionAvailabilityListener(object : SessionAvailabilityListener {

            override fun onCastSessionAvailable() {
                logDebug("onCastSessionAvailable: ")
                switchToCastPlayback()
            }

            override fun onCastSessionUnavailable() {
                logDebug("onCastSessionUnavailable: ")
                switchToLocalPlayback()
            }
        })
    }

    /**
     * Ends remote playback and restarts locally from the Cast player's position, keeping the
     * screen on for local viewing.
     */
    private fun switchToLocalPlayback() {
        castConnected = false
        castPlayer?.stop()
        val position = castPlayer?.currentPosition ?: 0L
        playerView.setKeepScreenOn(true)
        startPlayback(position)
    }

    /**
     * Local position carries over only when playback had started; otherwise the remote player
     * starts from 0. The listener is told after playback has been restarted on the Cast player.
     */
    private fun switchToCastPlayback() {
        castConnected = true
        if (playbackStarted) {
            exoPlayer?.stop()
        }
        val position = if (playbackStarted) exoPlayer?.currentPosition ?: 0L else 0L
        startPlayback(position)
        playerListener?.onCastSessionStarted()
        playerView.setKeepScreenOn(false)
    }
    //endregion

    //region Playback Callbacks

    fun initPlayer(videoModel: VideoModel, videoLink: String?, maxPlaybackQuality: Int,
                    position: Long,
                    visibilityListener: PlayerControlView.VisibilityListener,
                    playerListener: PlayerListener) {

        logDebug("initPlayer() called with: videoModel = [$videoModel], videoLink = [$videoLink], position = [$position]")

        // After onDestroy the helper ignores new videos, so no players are rebuilt on a finished
        // lifecycle.
        if (destroyed) {
            logDebug("initPlayer() return destroyed")
            return
        }

        this.autoSelectQuality = true
        qualityMap.clear()
        // A previous video's timeout is cancelled before a new one is armed.
        playJob?.cancel()
        // The timeout is cancelled on STATE_READY, on a player error and in release; if none
        // happens within the configured delay, the listener gets a timeout error and later player
        // errors are suppressed.
        playJob = GlobalScope.launch(Dispatchers.Main) {
            delay(App.getConfigOrDefault().videoPlayTimeout)//timeout
            if (isActive) {
                logDebug("Media player timeout: ${this@VideoPlayerHelper.videoLink}")
                suppressErrors = true
                playerListener.onPlaybackError("timeout: ${this@VideoPlayerHelper.videoLink}")
            }
        }

        // Stored before startPlayback so the auto-selection in onTracksChanged sees the new cap.
        this.maxHeight = maxPlaybackQuality
        this.videoLink = videoLink
        this.videoModel = videoModel
        this.visibilityListener = visibilityListener
        this.playerListener = playerListener

        // Both flags are reset so the timeout or error of a previous video does not affect this
        // one.
        playbackStarted = false
        suppressErrors = false
        startPlayback(position)
    }

    private fun startPlayback(position: Long) {
        // Builds a new ExoPlayer with a fresh track selector, attaches the shared listener to
        // whichever player the view ends up with, and loads the media on it, seeking to the given
        // position in milliseconds.
        logDebug("startPlayVideo() called with: position = [$position]")
        // The view's player may be the long-lived cast player, so the last start's listener comes off it.
        playbackListener?.let { player?.removeListener(it) }

        exoPlayer?.release()
        exoPlayer = null
        // The new player has not been asked to play yet, so the play() below asks it.
        playWhenReady = false

        val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(context, adaptiveTrackSelectionFactory)

        exoPlayer = if (App.instance.helper.useCustomPlayer()) {
            // Keeps 40000 ms of already played media, measured from a keyframe, so short backward
            // seeks need not reload.
            val loadControl = DefaultLoadControl.Builder().setBackBuffer(
                                    40000,
                                    true).build()

            SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setTrackSelector(trackSelector!!).setLoadControl(loadControl).build()
        } else SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector!!).build()

        // When a Cast session is connected and available, the view keeps the Cast player;
        // otherwise it gets the new ExoPlayer.
        if (playerView.player != null && castConnected) {
            if (castPlayer != null) {
                if (!castPlayer!!.isCastSessionAvailable)
                    playerView.player = exoPlayer
                else playerView.player = castPlayer
            } else playerView.player = castPlayer
        } else playerView.player = exoPlayer

        playerView.setControllerVisibilityListener(visibilityListener)

        player?.addListener(object : Player.Listener {
            // Maps player states to listener calls; idle is only reported when this helper had
            // asked to play, so the initial idle state before play() stays silent.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                logDebug("onPlayerStateChanged() called with: playWhenReady = [$playWhenReady], playbackState = [$playbackState]")

                if (playerListener != null) {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            playbackStarted = false
                            playerListener?.onPlaybackEnded()
                        }
                        Player.STATE_IDLE -> if (this@VideoPlayerHelper.playWhenReady) {
                            playerListener?.onPlaybackIdle()
                        }
                        Player.STATE_BUFFERING -> playerListener?.onPlaybackBuffering()
                        Player.STATE_READY -> {
                            playerListener?.onPlaybackReady()
                            playJob?.cancel()
                            // The field holds what this helper asked for, while the parameter is
                            // the player's own state. A pause made on the controller is copied
                            // into the field, so it stays and a later play() resumes it.
                            if (this@VideoPlayerHelper.playWhenReady) {
                                this@VideoPlayerHelper.playWhenReady = playWhenReady
                            }
                            if (playWhenReady) {
                                playbackStarted = true
                                playerListener?.onPlaybackPlaying()
                            }
                        }
                    }
                }
            }

            override fun onTracksChanged(tracks: Tracks) {
                // Only ExoPlayer exposes track groups; for the Cast player both values are null.
                val array: TrackGroupArray? = (player as? ExoPlayer)?.currentTrackGroups
                val trackSelections: TrackSelectionArray? = (player as? ExoPlayer)?.currentTrackSelections
                logDebug("group: $array, trackSelections: $trackSelections")

                // Qualities are rebuilt only when the group array differs from the last one seen,
                // so repeated track events for the same media do nothing.
                if (array != lastTrackGroups) {
                    val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                    if (mappedTrackInfo != null) {
                        // Only when the video type has playable tracks; for audio-only media
                        // qualityMap stays empty.
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS) {
                            // If several renderers are video renderers, the last one found sets
                            // selectedTrackIndex and trackGroups.
                            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                                val trackType = mappedTrackInfo.getRendererType(rendererIndex)
                                if (trackType == C.TRACK_TYPE_VIDEO) {
                                    selectedTrackIndex = rendererIndex
                                    trackGroups = mappedTrackInfo.getTrackGroups(selectedTrackIndex)
                                    for (groupIdx in 0 until trackGroups!!.length) {
                                        val indices = trackGroups!!.get(groupIdx).length
                                        for (trackIdx in 0 until indices) {
                                            if (!qualityMap.containsKey(trackGroups!!.get(groupIdx).getFormat(trackIdx).height))
                                                qualityMap[trackGroups!!.get(groupIdx).getFormat(trackIdx).height] = Pair(groupIdx, trackIdx)

                                        }
                                    }
                                }
                            }
                        } else logDebug("Unsupported track")
                    }
                    // The listener receives the live qualityMap field, which the next change of
                    // groups extends.
                    lastTrackGroups = array
                    playerListener?.onQualitiesAvailable(qualityMap)

                    if (autoSelectQuality) {
                        // The flag is cleared before selecting, so each initPlayer call
                        // auto-selects once, even if the track groups change again.
                        autoSelectQuality = false
                        // Auto-selection needs an adaptive stream type such as HLS, more than one
                        // height and a cap. It walks down while the current pick is above the cap
                        // and climbs while it is below, never past it. With heights visited as
                        // 720, 360, 480 and cap 600: 720, then 360 since it is lower, then 480
                        // since it is higher but still under 600.
                        if (streamType != C.TYPE_OTHER && qualityMap.size > 1 && maxHeight != -1) {
                            var toSelect = qualityMap.entries.first()

                            for (quality in qualityMap) {
                                when {
                                    quality.key == maxHeight -> {
                                        toSelect = quality
                                        break
                                    }
                                    toSelect.key < maxHeight -> {
                                        if (quality.key > toSelect.key && quality.key < maxHeight)
                                            toSelect = quality
                                    }
                                    toSelect.key > maxHeight -> {
                                        if (quality.key < toSelect.key)
                                            toSelect = quality
                                    }
                                }
                            }
                            selectQuality(toSelect)
                        }
                    }
                }

            }

            // Cancels the timeout job and reports the message unless a timeout has already been
            // reported.
            override fun onPlayerError(e: PlaybackException) {
                playJob?.cancel()

                if (!suppressErrors)
                    playerListener?.onPlaybackError(e?.message)

                val logMessage = "onPlayerError() called with: error = [${e!!.message}], type: $trackType, link: $videoLink"
                logDebug(logMessage)

                // Errors are also sent with the video id when the configuration enables debugging.
                if (videoModel != null && App.getConfigOrDefault().debugEnabled) {
                    DebugLogHelper.sendVideoLogs(videoModel!!.id, logMessage)
                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {

            }
        }.also { playbackListener = it });

        // The Cast player loads a one-item queue starting at the position; ExoPlayer instead gets
        // a media source built from the link.
        if (playerView.player is CastPlayer && castPlayer != null) {
            castConnected = true
            playerView.player = castPlayer
            castPlayer!!.loadItems(buildQueueItems(), 0, position, Player.REPEAT_MODE_OFF)
        } else {
            castConnected = false
            // A null or empty link is stored as an empty string so Uri.parse always gets a string.
            if (TextUtils.isEmpty(this@VideoPlayerHelper.videoLink))
                this@VideoPlayerHelper.videoLink = ""

            val uri = Uri.parse(this@VideoPlayerHelper.videoLink)

            val mediaSource = createMediaSource(uri)

            // The two true arguments reset both position and state before loading the new source.
            exoPlayer?.prepare(mediaSource, true, true)
        }

        // Positions are in milliseconds; values of 20 or less, such as 0 from a first start, play
        // from the beginning.
        if (position > 20)
            player?.seekTo(position)

        // The field was set to false earlier in this method, so play() asks the new player to play
        // if the lifecycle or a Cast session allows it.
        play()

        if (volumeMuted)
            mute()
    }
    //endregion

    //region LifeCycle Callbacks

    private fun createMediaSource(uri: Uri): MediaSource {

        // Picks request headers by URL and a source type from the URL's inferred content type;
        // streamType is stored here and read by the auto quality selection.
        val dataSourceFactory: OkHttpDataSourceFactory

        val uAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36"

        dataSourceFactory = OkHttpDataSourceFactory(App.instance.clientWithoutSsl, uAgent)

        // Guessed from the URI, e.g. a path ending in .m3u8 gives TYPE_HLS; everything else is
        // handled as progressive media.
        streamType = Util.inferContentType(uri, null)

        // Two URL markers get fixed Origin and Referer values; any other URL sends itself as both
        // headers.
        if (uri.toString().contains("FunimationStoreFront", false)) {
            dataSourceFactory.defaultRequestProperties.set("Origin", "https://www.funimation.com")
            dataSourceFactory.defaultRequestProperties.set("Referer", uri.toString())
        } else if (uri.toString().contains("cdnfile.info", false)) {
            dataSourceFactory.defaultRequestProperties.set("Origin", "http://vidstreaming.io")

            dataSourceFactory.defaultRequestProperties.set("Referer", "http://vidstreaming.io")
        } else {
            dataSourceFactory.defaultRequestProperties.set("Origin", uri.toString())

            dataSourceFactory.defaultRequestProperties.set("Referer", uri.toString())
        }
        return when (streamType) {
            // The HLS extractor allows non-IDR keyframes, so streams whose segments do not start
            // on an IDR frame can still be decoded.
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                    .setExtractorFactory(DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES, false))
                    .createMediaSource(MediaItem.fromUri(uri))
            else -> if (uri.toString().startsWith("http:", false) || uri.toString().startsWith("https:", false)) {
                // HTTP and HTTPS go through the OkHttp factory with the headers above; other
                // schemes such as file or content use the default factory without them.
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            } else {
                ProgressiveMediaSource.Factory(
                        DefaultDataSourceFactory(context, uAgent)
                ).createMediaSource(MediaItem.fromUri(uri))
            }
        }
    }

    /**
     * Forces one video track, given as an entry of qualityMap, as an override on the video
     * renderer and re-enables that renderer.
     */
    fun selectQuality(quality: MutableMap.MutableEntry<Int, Pair<Int, Int>>) {
        // Before the first onTracksChanged there are no groups to override: nothing is selected.
        val trackGroups = trackGroups ?: return
        val parameters = trackSelector?.buildUponParameters() ?: return
        parameters?.setRendererDisabled(selectedTrackIndex, false)
        // The pair from qualityMap gives the group index and the track index within that group.
        val selectionOverride = DefaultTrackSelector.SelectionOverride(quality.value.first, quality.value.second)
        parameters?.setSelectionOverride(selectedTrackIndex, trackGroups, selectionOverride)
        trackSelector?.setParameters(parameters)
    }

    /**
     * Jumps 10 seconds ahead only if that stays before the end; at 50 s of a 55 s video nothing
     * happens.
     */
    fun seekForward() {
        if (isPlaybackActive && player!!.duration > player!!.currentPosition + 10000)
            player!!.seekTo(player!!.currentPosition + 10000)
    }

    /**
     * Jumps 10 seconds back only past the first 10 seconds; at 8 s nothing happens.
     */
    fun seekBackward() {
        if (isPlaybackActive && player!!.currentPosition > 10000)
            player!!.seekTo(player!!.currentPosition - 10000)
    }

    fun toggleMute() {
        if (isMuted)
            unmute()
        else mute()
    }

    /**
     * The muted flag changes only when the volume was actually set, so a missing session or player
     * leaves it as it was.
     */
    fun mute() {
        if (player != null && player is CastPlayer) {
            if (castContext != null && castContext!!.sessionManager != null && castContext!!.sessionManager!!.currentCastSession != null)
                try {
                    castContext!!.sessionManager!!.currentCastSession!!.setVolume(.0)
                    volumeMuted = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        } else exoPlayer?.let {
            it.volume = 0f
            volumeMuted = true
        }
    }

    /**
     * Restores a fixed half volume, not the level that was set before muting.
     */
    private fun unmute() {
        if (player != null && player is CastPlayer) {
            if (castContext != null && castContext!!.sessionManager != null && castContext!!.sessionManager!!.currentCastSession != null)
                try {
                    castContext!!.sessionManager!!.currentCastSession!!.setVolume(.5)
                    volumeMuted = false
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        } else exoPlayer?.let {
            it.volume = 0.5f
            volumeMuted = false
        }
    }

    /**
     * Asks to play only once per request and only while the owner is started, or while casting
     * when the UI may be in the background.
     */
    fun play() {
        logDebug("playPlayer")
        if (player != null && !playWhenReady && (isCasting || lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
            playWhenReady = true
            player?.setPlayWhenReady(true)
        }
    }

    /**
     * When no play request is pending, local playback is still paused directly, for example after
     * a play started from the controller.
     */
    fun pause() {
        logDebug("pausePlayer")
        if (player != null && playWhenReady) {
            playWhenReady = false
            player?.setPlayWhenReady(false)
        } else if (!isCasting) player?.setPlayWhenReady(false)
    }

    /**
     * Stores the current position in milliseconds under the key "position".
     */
    fun saveState(savedInstanceState: Bundle) {
        if (player != null) savedInstanceState.putLong("position", player!!.currentPosition)
    }

    /**
     * Marks the helper destroyed, stops playback, then releases the local player, the Cast state
     * listener and the Cast player; the helper cannot be reused afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Set first, so an initPlayer arriving after destroy returns at once.
        destroyed = true
        release()

        exoPlayer?.release()
        exoPlayer = null

        castStateListener?.let { castContext?.removeCastStateListener(it) }
        castPlayer?.release()
        castPlayer = null
    }

    //endregion

    fun release() {
        // Stops and clears the current player, drops the pending timeout and then pauses, leaving
        // the players themselves alive for a later initPlayer.
        playJob?.cancel()
        playbackStarted = false
        player?.stop()
        player?.clearMediaItems()
        pause()
    }

    /**
     * Supplies the title, artist and thumbnail shown on the Cast receiver and the id attached to
     * debug error logs.
     */
    class VideoModel(val id: Int, val title: String, val artist: String?, val thumbnailUrl: String?)

    //region Listeners
    interface PlayerListener {

        /**
         * Called on STATE_ENDED, after playbackStarted is reset.
         */
        fun onPlaybackEnded()

        /**
         * Called whenever the video track groups change, with heights mapped to group and track
         * indices.
         */
        fun onQualitiesAvailable(qualities: MutableMap<Int, Pair<Int, Int>>?)

        /**
         * Called for player errors and for the timeout, whose message starts with "timeout:".
         */
        fun onPlaybackError(message: String?)

        fun onPlaybackIdle()

        fun onPlaybackReady()

        fun onPlaybackBuffering()

        /**
         * Called when the player is ready and set to play.
         */
        fun onPlaybackPlaying()

        /**
         * Called after playback has moved to a newly available Cast session.
         */
        fun onCastSessionStarted()
    }
    //endregion

    /**
     * Builds the cast queue holding the current video.
     */
    private fun buildQueueItems(): Array<MediaQueueItem> {
        // Any failure while building metadata or media info, including a null link, yields an
        // empty queue.
        return try {
            val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            if (videoModel != null) {
                movieMetadata.putString(MediaMetadata.KEY_TITLE, videoModel!!.title)
                movieMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, videoModel!!.artist)
                if (!TextUtils.isEmpty(videoModel!!.thumbnailUrl)) {
                    val imageUrl = Uri.parse(videoModel!!.thumbnailUrl)
                    movieMetadata.addImage(WebImage(imageUrl))
                }
            }
            // The content type is always declared as MP4, whatever streamType was inferred for
            // local playback.
            val mediaItem = MediaInfo.Builder(videoLink!!)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .build()
            arrayOf(MediaQueueItem.Builder(mediaItem).build())
        } catch (ignore: Exception) {
            emptyArray()
        }
    }
}
