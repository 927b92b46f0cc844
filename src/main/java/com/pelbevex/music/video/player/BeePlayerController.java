/*
 * Drives one MediaPlayer for a looping video shown on a SurfaceView. The status view shows while
 * paused, and the progress bar is updated every 200 ms by a runnable on the main-looper handler.
 * open builds and prepares a fresh player, attaching the display only if a surface already exists;
 * the SurfaceHolder callbacks attach or detach it later. releasePlayer stores the position and
 * frees the player, and setOnResume reopens at that position in the same paused or playing state.
 */
package com.pelbevex.music.video.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Plays a looping video on a SurfaceView. The status view shows while paused and the progress
 * bar follows playback. Playback does not wait for the surface: the display is attached whenever
 * the surface exists.
 */
public class BeePlayerController implements SurfaceHolder.Callback {
    private static final int PROGRESS_INTERVAL = 200;

    private final Activity activity;
    private final LinearLayout statusView;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private int position;
    private boolean paused;
    private boolean released;

    /**
     * Reposts itself only while the player is playing, so the chain ends by itself after a pause
     * or release; start posts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                progressBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BeePlayerController(Activity activity, Uri uri, SurfaceView surfaceView, LinearLayout statusView, ProgressBar progressBar) {
        this.activity = activity;
        this.uri = uri;
        this.statusView = statusView;
        this.progressBar = progressBar;
        SurfaceHolder h = surfaceView.getHolder();
        h.addCallback(this);
        // A callback added after the surface exists does not receive surfaceCreated for it, so an
        // already valid holder is taken here.
        if (h.getSurface() != null && h.getSurface().isValid()) holder = h;
    }

    /** Opens the video from the start and plays it. */
    public void preparePlayer() {
        paused = false;
        open(0);
    }

    private void open(int seekTo) {
        // Any earlier player is freed first, so at most one exists at a time. released is cleared
        // so setOnResume will not reopen until the next releasePlayer.
        releaseMedia();
        released = false;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(activity, uri);
            if (holder != null) mp.setDisplay(holder);
            mp.setLooping(true);
            // prepare blocks the calling thread until the media is ready. On any failure the new
            // player is freed and player stays null, so pauseResumeVideo returns early and
            // isPlaying reports false.
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            return;
        }
        player = mp;
        // The progress bar's range is the video length in milliseconds, so the updater can set
        // getCurrentPosition directly.
        progressBar.setMax(mp.getDuration());
        progressBar.setProgress(seekTo);
        if (seekTo > 0) mp.seekTo(seekTo);
        // paused survives a release and reopen: a video paused before releasePlayer comes back
        // paused at its position with the status view shown. preparePlayer clears the flag so a
        // fresh open always plays.
        if (paused) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            start();
        }
    }

    private void start() {
        player.start();
        paused = false;
        statusView.setVisibility(View.GONE);
        // Removing before posting keeps a single updater chain alive when start is called
        // repeatedly.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, PROGRESS_INTERVAL);
    }

    public void pauseResumeVideo() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
            paused = true;
            statusView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(progressUpdater);
        } else {
            start();
        }
    }

    /** Switches to another video and plays it from the start. */
    public void updatePlayer(Uri uri) {
        this.uri = uri;
        preparePlayer();
    }

    /** Releases the player, remembering the position; safe to call again. */
    public void releasePlayer() {
        if (player != null) {
            // The position must be read before release, because a released player cannot be
            // queried.
            position = player.getCurrentPosition();
            releaseMedia();
            released = true;
        }
    }

    /** After releasePlayer, opens the video again at the remembered position. */
    public void setOnResume() {
        // Reopens only after releasePlayer actually freed a player. A second call does nothing,
        // because open clears released.
        if (released && player == null) open(position);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void releaseMedia() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        // The display follows the surface: it is attached when the surface appears and detached in
        // surfaceDestroyed, so the player never draws to a destroyed surface.
        if (player != null) player.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (player != null) player.setDisplay(null);
    }
}
