/*
 * Holds the Activity a LifecycleHelper is built for, fixed at construction.
 */
package unnamed;

import android.app.Activity;

/**
 * The activity a LifecycleHelper works for.
 */
public class ActivityCallback {
    public final Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }
}
