/*
 * send fires the ENABLE_STICKER_PACK action with the pack id and a content provider authority
 * built from this app's package name. When no app handles the action, launchIntent shows a toast
 * instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks WhatsApp to add a sticker pack.
 */
public class WhatsAppSender {
    private final Activity activity;

    public WhatsAppSender(Activity activity) {
        this.activity = activity;
    }

    public void send(String id) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", id);
        intent.putExtra("sticker_pack_authority", activity.getPackageName() + ".stickercontentprovider");
        IntentUtils.launchIntent(activity, intent);
    }
}
