// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Only the token is kept, while the SDK's result also lists the recently granted and denied
     * permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
