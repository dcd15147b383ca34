/*
 * Rebuilds a static, insertion-ordered map of packs on every loadStickerPacks call. Shipped packs
 * come first, from the assets JSON, then one custom pack per directory in name order. Packs are
 * keyed by identifier, so a later pack with the same identifier replaces the earlier one but keeps
 * its position. Callers receive a copy of the values. updateStickerPackMetadata edits the cached
 * objects in place, so lists handed out earlier see the change. Both public methods lock on the
 * class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.quarerix.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The sticker packs: the shipped ones listed in assets/stickers/packs.json, their stickers in
 * assets/stickers/IDENTIFIER/, then the user's own, one directory each under
 * files/custom_stickers/ with title.txt, creator.txt, version.txt and the sticker files.
 */
public class StickerPackStore {
    public static final String CUSTOM_DIRECTORY = "custom_stickers";
    private static final Map<String, StickerPack> packs = new LinkedHashMap<>();

    public static synchronized List<StickerPack> loadStickerPacks(Context context) {
        packs.clear();
        // If packs.json or an asset listing fails, loading of shipped packs stops at that point.
        // Packs added before the failure stay, and custom packs still load.
        try (InputStream in = context.getAssets().open("stickers/packs.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file throws NoSuchElementException, which the catch
            // below handles.
            JSONArray shipped = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < shipped.length(); i++) {
                JSONObject json = shipped.getJSONObject(i);
                StickerPack pack = new StickerPack();
                pack.identifier = json.getString("identifier");
                pack.name = json.getString("name");
                // The null fallback leaves creator null when the key is absent, so getDescription
                // omits the "by" part.
                pack.creator = json.optString("creator", null);
                pack.version = json.optInt("version", 1);
                pack.whatsAppEnabled = json.optBoolean("whatsAppEnabled");
                pack.searchable = json.optBoolean("searchable");
                pack.assetPath = "stickers/" + pack.identifier;
                String[] files = context.getAssets().list(pack.assetPath);
                // Sorting by string gives a stable order, with "10.webp" before "2.webp".
                Arrays.sort(files);
                for (String file : files) {
                    pack.stickers.add(new Sticker(file, Uri.parse("file:///android_asset/" + pack.assetPath + "/" + file)));
                }
                add(pack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // listFiles returns null while custom_stickers does not exist, which counts as having no
        // custom packs.
        File[] directories = new File(context.getFilesDir(), CUSTOM_DIRECTORY).listFiles(File::isDirectory);
        if (directories != null) {
            Arrays.sort(directories);
            for (File dir : directories) {
                StickerPack pack = new StickerPack();
                pack.identifier = dir.getName();
                pack.name = read(new File(dir, "title.txt"), dir.getName());
                pack.creator = read(new File(dir, "creator.txt"), null);
                // A missing version.txt reads as "1". trim drops a trailing newline, so "3\n"
                // parses as 3.
                pack.version = Integer.parseInt(read(new File(dir, "version.txt"), "1").trim());
                pack.custom = true;
                pack.whatsAppEnabled = true;
                pack.searchable = true;
                pack.directory = CUSTOM_DIRECTORY + "/" + dir.getName();
                // Leaves the title, creator and version text files out of the sticker list.
                File[] files = dir.listFiles(file -> !file.getName().endsWith(".txt"));
                Arrays.sort(files);
                for (File file : files) {
                    pack.stickers.add(new Sticker(file.getName(), Uri.fromFile(file)));
                }
                add(pack);
            }
        }
        return new ArrayList<>(packs.values());
    }

    public static synchronized void updateStickerPackMetadata(String identifier, String name, String creator, int version) {
        StickerPack pack = packs.get(identifier);
        if (pack != null) {
            pack.name = name;
            pack.creator = creator;
            pack.version = version;
        }
    }

    private static void add(StickerPack pack) {
        // Both shipped and custom packs get the same column-count resource here.
        pack.columnsResId = R.integer.sticker_columns;
        packs.put(pack.identifier, pack);
    }

    /**
     * Any read failure, including a missing file, returns the fallback. The content is returned
     * untrimmed.
     */
    private static String read(File file, String missing) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return missing;
        }
    }
}
