/*
 * Base screen for lists of sticker packs. Subclasses supply the packs, the layout and whether to
 * go fullscreen. onCreate applies the fullscreen flag, sets the layout, then reloadPacks fills the
 * "packs" container with one StickersView per pack. shareStickerFile wraps a sticker file in a
 * FileProvider uri, grants access to each app that can receive the send intent, and launches it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.quarerix.R;
import com.quarerix.main.stickers.StickersView;

import java.io.File;
import java.util.List;

/**
 * A screen that shows each of its sticker packs in a StickersView, inside the view "packs" of
 * its layout.
 */
public abstract class StickerPackActivity extends AppCompatActivity implements StickersListener {

    /**
     * Uses this activity as the context for package queries and uri grants.
     */
    public Permissions permissions = new Permissions(this);

    public abstract List<StickerPack> getStickerPacks();

    public abstract int getLayoutId();

    public abstract boolean isFullscreen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        reloadPacks();
    }

    /**
     * Rebuilds from scratch. Removing all views first keeps a second call from showing packs
     * twice. getStickerPacks is asked again on every call, so the current list is shown. The
     * layout from getLayoutId must contain the packs view, or findViewById returns null and
     * removeAllViews throws.
     */
    public void reloadPacks() {
        ViewGroup container = findViewById(R.id.packs);
        container.removeAllViews();
        for (StickerPack pack : getStickerPacks()) {
            StickersView view = new StickersView(this, null);
            view.setPackAndFlag(pack, false);
            view.setUpViews();
            container.addView(view);
        }
    }

    @Override
    public void shareStickerFile(String path, int count, int version) {
        Uri uri = FileProvider.getUriForFile(this, "com.quarerix.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Besides the read flag on the intent, each package that resolves the intent gets explicit
        // read and write grants. These grants are not tied to the one activity that ends up
        // launched.
        permissions.grant(intent, uri);
        IntentUtils.launchIntent(this, intent);
    }

    /** Grants uris to the apps that handle an intent. */
    public static class Permissions {
        private final Context context;

        public Permissions(Context context) {
            this.context = context;
        }

        public void grant(Intent intent, Uri uri) {
            // MATCH_DEFAULT_ONLY limits the grants to activities that accept the default category,
            // the same set startActivity chooses from.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.grantUriPermission(info.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
