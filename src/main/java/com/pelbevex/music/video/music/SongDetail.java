/*
 * Holds one song's values exactly as given to the constructor. It has only getters and no setters,
 * so nothing changes after construction.
 */
package com.pelbevex.music.video.music;

/**
 * One song of the device's media store; duration is in milliseconds, as text.
 */
public class SongDetail {
    private int id;
    private int album_id;
    private String artist;
    private String title;
    private String display_name;
    private String path;
    private String duration;

    public SongDetail(int id, int album_id, String artist, String title, String display_name, String path, String duration) {
        this.id = id;
        this.album_id = album_id;
        this.artist = artist;
        this.title = title;
        this.display_name = display_name;
        this.path = path;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns the same text as getDuration, not a parsed number, so a caller that needs
     * milliseconds as a long must parse it.
     */
    public String getDurationLong() {
        return duration;
    }
}
