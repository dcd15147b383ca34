// Stand-in for the Crashlytics crash-reporting service, which no registry serves: reported
// exceptions go to the Android log instead of a server.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Reported exception", throwable);
    }
}
