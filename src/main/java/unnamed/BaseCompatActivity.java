package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
