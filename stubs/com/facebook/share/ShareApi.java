// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public class ShareApi {
    /** What was last posted. */
    public static SharePhotoContent shared;

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        shared = content;
        // Succeeds at once with a random post id and no network, where the SDK posts through the
        // Graph API.
        callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
    }
}
