package com.welvomex.min;

import android.content.Context;

import java.io.Serializable;

public class Track implements Serializable {
    public String title;
    public String thumbnailUrl;
    public String link;
    public String cacheKey;
    public String downloadUrl;
    public int trackId;
    public int trackNumber;
    public int retries;
    public int audioState;
    public int videoState;
    public boolean savedAudio;
    public boolean savedVideo;

    public Track(Context context, String id, String title, String thumb, String link, String key, boolean savedAudio, boolean savedVideo) {
        this.title = title;
        this.thumbnailUrl = thumb;
        this.link = link;
        this.cacheKey = key;
        this.trackId = key.hashCode();
        this.savedAudio = savedAudio;
        this.savedVideo = savedVideo;
    }
}
