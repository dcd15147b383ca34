package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's support-library screens.
 */
public class BaseActivity extends FragmentActivity {
}
