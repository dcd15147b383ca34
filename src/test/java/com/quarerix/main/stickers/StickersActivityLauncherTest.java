/*
 * Exercises the sticker pack screen with the shipped shapes pack and one custom pack that is built
 * on disk before each test. The screen puts one StickersView per pack into the packs container.
 * open collects these views in order after the main looper has run, and item fetches a sticker's
 * row from a pack's recycler once layout has caught up. Tests cover listing and search, picking a
 * sticker to return, deleting, renaming, and the intents sent to the sticker app, to the developer
 * and to share targets. Files under the files directory are read directly to see what the screen
 * wrote or removed.
 */
package com.quarerix.main.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.quarerix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityLauncherTest {
    /**
     * The custom pack's folder, kept so tests can check which sticker files exist after the screen
     * acts on them.
     */
    private File mine;

    /** A custom pack "mine" with two stickers beside the shipped ones; WhatsApp is installed. */
    @Before
    public void packs() throws Exception {
        // FileProvider keeps its resolved roots in a static map; clearing it makes content URIs
        // use this test's files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Context context = RuntimeEnvironment.getApplication();
        mine = new File(context.getFilesDir(), "custom_stickers/mine");
        mine.mkdirs();
        // The title and version files give the pack its name and version 2; renaming later raises
        // the version to 3.
        Files.write(new File(mine, "title.txt").toPath(), "Mine".getBytes());
        Files.write(new File(mine, "version.txt").toPath(), "2".getBytes());
        // Two one-byte files count as two stickers, one fewer than the minimum the add action asks
        // for.
        Files.write(new File(mine, "a.png").toPath(), new byte[]{1});
        Files.write(new File(mine, "b.png").toPath(), new byte[]{2});
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
    }

    private static List<StickersView> open(StickersActivityLauncher activity) {
        // Idling first lets the packs be added to the container before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup packs = activity.findViewById(R.id.packs);
        List<StickersView> views = new ArrayList<>();
        for (int i = 0; i < packs.getChildCount(); i++) {
            views.add((StickersView) packs.getChildAt(i));
        }
        return views;
    }

    private static List<StickersView> open() {
        return open(Robolectric.buildActivity(StickersActivityLauncher.class).setup().get());
    }

    /** The list is laid out again after each change. */
    private static View item(StickersView view, int position, int id) {
        // Running the looper for 100 ms gives the recycler time to bind rows;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = view.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row, which is what takes selection clicks.
        return id == 0 ? item : item.findViewById(id);
    }

    @Test
    public void listsTheWhatsAppPacksWithTheirStickersAndSearch() {
        List<StickersView> views = open();
        assertEquals(2, views.size());
        StickersView shapes = views.get(0);
        // Pack titles are shown upper-cased, and the shipped pack comes before the custom one.
        assertEquals("SHAPES", shapes.titleText.getText().toString());
        assertEquals("MINE", views.get(1).titleText.getText().toString());
        // The disclaimer counts the shapes pack's three stickers.
        assertEquals("3 stickers by Quarerix", shapes.disclaimerView.getText().toString());
        assertEquals(3, shapes.adapter.getItemCount());
        // Stickers are laid out four to a row.
        assertEquals(4, shapes.layoutManager.getSpanCount());
        assertEquals(View.VISIBLE, shapes.searchView.getVisibility());
        // The rename control is hidden on the shipped pack.
        assertEquals(View.GONE, shapes.editNameView.getVisibility());

        shapes.searchView.setQuery("red", false);
        // The filtered list shows up only after the looper runs, so the test polls up to 100
        // rounds of 10 ms until one sticker matches red.
        for (int i = 0; i < 100 && shapes.adapter.getItemCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(1, shapes.adapter.getItemCount());
    }

    @Test
    public void doneReturnsTheSelectedSticker() {
        StickersActivityLauncher activity = Robolectric.buildActivity(StickersActivityLauncher.class).setup().get();
        StickersView shapes = open(activity).get(0);
        shapes.doneView.performClick();
        // Done with nothing chosen shows a warning and leaves the screen open.
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        item(shapes, 0, 0).performClick();
        shapes.doneView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A shipped sticker is returned as its asset path plus a sticker_selected flag.
        assertEquals("stickers/shapes/blue_square.png", result.getStringExtra("asset_path"));
        assertTrue(result.getBooleanExtra("sticker_selected", false));

        activity = Robolectric.buildActivity(StickersActivityLauncher.class).setup().get();
        StickersView custom = open(activity).get(1);
        // A second click on the chosen sticker clears the selection, and a third selects it again.
        item(custom, 1, 0).performClick();
        item(custom, 1, 0).performClick();
        assertEquals(null, custom.adapter.getSelectedSticker());
        item(custom, 1, 0).performClick();
        custom.doneView.performClick();
        // A custom sticker is returned as a file URI rather than an asset path.
        assertEquals(Uri.fromFile(new File(mine, "b.png")),
                shadowOf(activity).getResultIntent().getParcelableExtra("sticker_file_uri"));
    }

    @Test
    public void deleteAsksThenRemovesButKeepsTheLastSticker() {
        StickersView custom = open().get(1);
        item(custom, 0, R.id.sticker_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting waits for the confirm dialog; only its positive button removes the file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(new File(mine, "a.png").exists());
        // With a.png gone, b.png moves to position 0 and the count drops to one.
        assertEquals(1, custom.adapter.getStickerCount());

        item(custom, 0, R.id.sticker_delete).performClick();
        // The last sticker of a pack is refused with a toast, and b.png stays on disk.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can't delete the last sticker"));
        assertTrue(new File(mine, "b.png").exists());
    }

    @Test
    public void renameWritesThePackAndReloadsIt() throws Exception {
        StickersActivityLauncher activity = Robolectric.buildActivity(StickersActivityLauncher.class).setup().get();
        open(activity).get(1).editNameView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edittext_sticker_pack_name);
        EditText creator = dialog.findViewById(R.id.edittext_sticker_pack_creator_name);
        // Both are plain text fields, so the keyboard types letters.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT, creator.getInputType() & InputType.TYPE_MASK_CLASS);
        name.setText("Flowers");
        creator.setText("Bea");
        // Saving writes the title and creator files and raises the version before the packs are
        // reloaded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Flowers", new String(Files.readAllBytes(new File(mine, "title.txt").toPath())));
        assertEquals("Bea", new String(Files.readAllBytes(new File(mine, "creator.txt").toPath())));
        assertEquals("3", new String(Files.readAllBytes(new File(mine, "version.txt").toPath())));
        // Opening again reads the views the reload put into the container, which show the new
        // title upper-cased and version 3.
        StickersView reloaded = open(activity).get(1);
        assertEquals("FLOWERS", reloaded.titleText.getText().toString());
        assertEquals(3, reloaded.stickerPack.version);
    }

    @Test
    public void packActionsSendTheirIntents() {
        StickersActivityLauncher activity = Robolectric.buildActivity(StickersActivityLauncher.class).setup().get();
        List<StickersView> views = open(activity);

        // The shipped pack sends the enable action carrying its id, shapes.
        views.get(0).addToWhatsAppView.performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("shapes", add.getStringExtra("sticker_pack_id"));
        // The custom pack holds only two stickers, so a toast about the three-sticker minimum
        // appears and no activity is started.
        views.get(1).addToWhatsAppView.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A sticker pack should have minimum 3"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The send action attaches every sticker file of the pack as a provider content URI, two
        // in all with a.png first.
        views.get(1).sendToDevView.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<Uri> stream = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.quarerix.provider/files/custom_stickers/mine/a.png"), stream.get(0));
        assertEquals(2, stream.size());

        // A single sticker's share button sends just that one file.
        item(views.get(1), 1, R.id.sticker_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.quarerix.provider/files/custom_stickers/mine/b.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
