// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public class ShareDialog {
    /** What was last handed to the Facebook app. */
    public static SharePhotoContent shown;
    private static Context context;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** The dialog needs the Facebook app. */
    public static boolean canShow(Class<?> contentType) {
        // Ignores the content type, whereas the SDK lets some types fall back to a web dialog
        // without the app.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(SharePhotoContent content) {
        // No dialog opens, and success is reported at once.
        shown = content;
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        }
    }
}
