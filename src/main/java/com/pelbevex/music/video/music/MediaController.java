/*
 * Keeps a single MediaPlayer behind a lazily made singleton, along with the song it holds and
 * whether it is paused. playAudio either resumes the current song or releases the old player and
 * prepares a new one synchronously; setPlaylist plays only the given song. pauseAudio pauses and
 * cleanupPlayer releases, while the chosen song stays recorded.
 */
package com.pelbevex.music.video.music;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays one song at a time for the music picker. The last chosen song stays available through
 * getPlayingSongDetail() after the player is released.
 */
public class MediaController {
    private static MediaController instance;
    /**
     * Null whenever nothing is loaded or the last prepare failed.
     */
    private MediaPlayer player;
    private SongDetail playingSong;
    /**
     * True whenever no audio is playing, including before the first song and after completion.
     */
    private boolean paused = true;

    public static synchronized MediaController getInstance() {
        if (instance == null) instance = new MediaController();
        return instance;
    }

    public void setPlaylist(ArrayList<SongDetail> list, SongDetail song, int type, int id) {
        playAudio(song);
    }

    /** Resumes song if it is the paused current one, otherwise starts it from the beginning. */
    public void playAudio(SongDetail song) {
        if (song == null) return;
        // For the current song with a live player, only a paused player is restarted; one already
        // playing is left alone.
        if (player != null && isPlayingAudio(song)) {
            if (paused) {
                player.start();
                paused = false;
            }
            return;
        }
        releasePlayer();
        // Set before preparing, so a failed load still names this song while player stays null.
        playingSong = song;
        paused = true;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(song.getPath());
            // prepare blocks the calling thread until the file is ready or fails.
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    // After the end, paused is true, so playing the same song again calls start,
                    // which starts over from the beginning.
                    paused = true;
                }
            });
            mp.start();
            player = mp;
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the new player is freed and player stays null, so the next call for
            // this song loads again.
            mp.release();
        }
    }

    public void pauseAudio(SongDetail song) {
        if (player != null && player.isPlaying()) player.pause();
        // Marked paused even when nothing was playing.
        paused = true;
    }

    public boolean isPlayingAudio(SongDetail song) {
        // Same id and equal paths, where two null paths count as equal.
        return song != null && playingSong != null && song.getId() == playingSong.getId()
                && (song.getPath() == null ? playingSong.getPath() == null : song.getPath().equals(playingSong.getPath()));
    }

    public boolean isAudioPaused() {
        return paused;
    }

    public SongDetail getPlayingSongDetail() {
        return playingSong;
    }

    /** Releases the player; the chosen song is kept. */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = true;
    }
}
