/*
 * launchIntent turns a missing handler into a short toast instead of an ActivityNotFoundException.
 * Any other exception still reaches the caller.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class IntentUtils {
    /** Starts the intent, telling the user when no app handles it. */
    public static void launchIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can do this", Toast.LENGTH_SHORT).show();
        }
    }
}
