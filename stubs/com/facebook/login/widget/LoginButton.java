// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every click signs in again with only public_profile, while the SDK's button offers
        // logging out once signed in.
        setOnClickListener(view -> LoginManager.getInstance().logIn(Collections.singleton("public_profile")));
    }
}
