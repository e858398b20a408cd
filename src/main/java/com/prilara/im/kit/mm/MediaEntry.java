/*
 * Holds a preview item's type, media URL and thumbnail URL; being Serializable lets a list of them
 * travel as an Intent extra.
 */
package com.prilara.im.kit.mm;

import java.io.Serializable;

/**
 * A picture or video to preview: type 0 image, 1 video.
 */
public class MediaEntry implements Serializable {
    private int type;
    private String mediaUrl;
    private String thumbnailUrl;

    public void setType(int type) {
        this.type = type;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
