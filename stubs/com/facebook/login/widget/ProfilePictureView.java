// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows the profile's picture: a plain placeholder here, visible while a profile is set. */
public class ProfilePictureView extends View {
    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff3b5998);
    }

    public void setProfileId(String profileId) {
        // A null id hides the view here, while the SDK's view shows a blank profile picture, and
        // no picture is ever fetched.
        setVisibility(profileId != null ? VISIBLE : INVISIBLE);
    }
}
