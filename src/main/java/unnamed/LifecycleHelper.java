/*
 * Built with the ActivityCallback it serves. inject gives an IntroActivity a fresh PickerListener,
 * replacing any it had.
 */
package unnamed;

import com.quarerix.main.activity.IntroActivity;

/**
 * Fills the injected fields of one activity.
 */
public class LifecycleHelper {
    public final ActivityCallback callback;

    public LifecycleHelper(ActivityCallback callback) {
        this.callback = callback;
    }

    public void inject(IntroActivity activity) {
        activity.pickerListener = new PickerListener();
    }
}
