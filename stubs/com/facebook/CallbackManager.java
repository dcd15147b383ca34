// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Sign-in answers at once here, so no activity result is ever waited for. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always reports a result as unhandled, unlike the SDK's manager, which claims results
            // for its own request codes.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
