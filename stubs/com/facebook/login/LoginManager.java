// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here.
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Signs in at once without the SDK's login screen, ignoring the activity, so the callback
        // gets onSuccess straight away and never onCancel or onError.
        logIn(permissions);
    }

    /**
     * Signs the device's user in: a token with the permissions already granted and the asked ones,
     * and a profile, which the profile trackers and then the registered callback are told of.
     */
    public void logIn(Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken(granted);
        AccessToken.setCurrentAccessToken(token);
        if (Profile.getCurrentProfile() == null) {
            Profile.setCurrentProfile(new Profile(UUID.randomUUID().toString(), "Guest"));
        }
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
