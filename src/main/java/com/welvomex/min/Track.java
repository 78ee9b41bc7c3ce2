package com.welvomex.min;

import android.content.Context;

import java.io.Serializable;

public class Track implements Serializable {
    public String title;
    public String sourceId; // the thumbnail, also loaded as the cover
    public String coverUrl; // the track's link, handed to the converter and the report
    public String cacheKey;
    public String displayName;
    public int trackId;
    public int trackNumber;
    public int position;
    public int networkState;
    public int errorCount;
    public boolean savedAudio;
    public boolean savedVideo;

    public Track(Context context, String id, String title, String thumb, String link, String key, boolean savedAudio, boolean savedVideo) {
        this.title = title;
        this.sourceId = thumb;
        this.coverUrl = link;
        this.cacheKey = key;
        this.trackId = key.hashCode();
        this.savedAudio = savedAudio;
        this.savedVideo = savedVideo;
    }
}
