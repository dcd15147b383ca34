// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Tells every active ProfileTracker when the profile changes. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers are called at once on the calling thread, and the profile is not cached on the
        // device as the SDK does.
        if (old != profile) {
            ProfileTracker.notifyAll(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }
}
