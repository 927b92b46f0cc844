/*
 * Reads MediaStore music rows on a new thread and delivers the list on the main thread to one
 * static listener. Callers register with setPhonemediacontrolinterface, then call loadMusicList.
 * The listener is looked up at delivery time, so whichever one is set then receives the songs.
 * getAudioDuration turns milliseconds into a display string.
 */
package com.pelbevex.music.video.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads the device's songs from MediaStore off the main thread and hands them to the registered
 * listener on the main thread.
 */
public class PhoneMediaControl {
    private static PhoneMediaControl instance;
    /**
     * Static and single: each setter call replaces the previous listener for all loads.
     */
    private static PhoneMediaControlInterface phonemediacontrolinterface;

    public enum SongLoadFor {
        All
    }

    public interface PhoneMediaControlInterface {
        void loadSongsComplete(ArrayList<SongDetail> songs);
    }

    public static synchronized PhoneMediaControl getInstance() {
        if (instance == null) instance = new PhoneMediaControl();
        return instance;
    }

    public static void setPhonemediacontrolinterface(PhoneMediaControlInterface listener) {
        phonemediacontrolinterface = listener;
    }

    /** Loads all music rows sorted by title; id and path are not used for SongLoadFor.All. */
    public void loadMusicList(final Context context, long id, SongLoadFor loadFor, String path) {
        // The thread keeps the application context, not the caller's activity.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SongDetail> songs = querySongs(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener at delivery drops the result.
                        if (phonemediacontrolinterface != null) {
                            phonemediacontrolinterface.loadSongsComplete(songs);
                        }
                    }
                });
            }
        }).start();
    }

    private static ArrayList<SongDetail> querySongs(Context context) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        // Column order fixes the indexes 0 to 6 read below, which follow SongDetail's argument
        // order.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        // Only rows flagged as music, sorted by title. A null cursor is allowed as a
        // try-with-resources resource and is then not closed.
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " ASC")) {
            // With no cursor the loop never runs and an empty list is delivered.
            while (c != null && c.moveToNext()) {
                songs.add(new SongDetail(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return songs;
    }

    /** ms as "m:ss", e.g. 65000 gives "1:05". */
    public static String getAudioDuration(long ms) {
        // Integer division drops leftover milliseconds: 3725999 ms becomes 3725 s, shown as
        // "62:05", since minutes are not split into hours.
        long s = ms / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
