// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private final String caption;
    private final Bitmap bitmap;

    /**
     * Holds only a caption and a bitmap, while the SDK's photo can also carry an image URL and a
     * user-generated flag.
     */
    private SharePhoto(String caption, Bitmap bitmap) {
        this.caption = caption;
        this.bitmap = bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private String caption;
        private Bitmap bitmap;

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(caption, bitmap);
        }
    }
}
