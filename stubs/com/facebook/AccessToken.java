// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final Set<String> permissions;

    public AccessToken(Set<String> permissions) {
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held only in memory here and lost with the process, unlike the SDK, which also caches the
     * token on the device.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
