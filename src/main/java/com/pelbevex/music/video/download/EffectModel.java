/*
 * Holds one downloadable entry: a numeric id, a thumbnail name and a file name, which callers
 * append to base URLs or folder paths.
 */
package com.pelbevex.music.video.download;

public class EffectModel {
    /**
     * JSON field names read by EffectReader; the data key names the array that holds the entries.
     */
    public final static String KEY_DATA = "data";
    public final static String KEY_THUMB = "thumbnail";
    public final static String KEY_ID = "id";
    public final static String KEY_VIDEOURL = "url_video";
    private int id;
    private String thumbnail;
    private String url_video;


    public EffectModel() {
    }

    /**
     * Leaves id at its default of 0.
     */
    public EffectModel(String thumbnail, String url_video) {
        this.thumbnail = thumbnail;
        this.url_video = url_video;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public EffectModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public EffectModel setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getUrl_video() {
        return url_video;
    }

    public EffectModel setUrl_video(String url_video) {
        this.url_video = url_video;
        return this;
    }
}
