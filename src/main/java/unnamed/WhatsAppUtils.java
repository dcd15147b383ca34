/*
 * isWhatsAppInstalled asks the PackageManager about each package in PACKAGES in order and returns
 * true at the first one it knows. checkPack calls it and, when none is present, shows a toast
 * naming the pack before returning false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class WhatsAppUtils {
    /**
     * Either package counts as installed.
     */
    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public static boolean isWhatsAppInstalled(Context context) {
        for (String packageName : PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** Whether the pack can be sent to WhatsApp now; tells the user when it can't. */
    public static boolean checkPack(Activity activity, String identifier, String name) {
        boolean installed = isWhatsAppInstalled(activity);
        if (!installed) {
            Toast.makeText(activity, "Install WhatsApp to add " + name, Toast.LENGTH_SHORT).show();
        }
        return installed;
    }
}
