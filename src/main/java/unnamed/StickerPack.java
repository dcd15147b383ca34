/*
 * Mutable pack record that StickerPackStore fills field by field. It sets assetPath or directory,
 * and StickersAdapter uses which one is set to choose how stickers open.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack: shipped in the assets (assetPath) or made by the user in the files dir
 * (directory, relative to it).
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String creator;
    public int version;
    public boolean custom;
    public boolean whatsAppEnabled;
    public boolean searchable;
    public int columnsResId;
    public String assetPath;
    public String directory;
    public final List<Sticker> stickers = new ArrayList<>();

    public String getDescription() {
        // With 3 stickers and creator "Q", this gives "3 stickers by Q". A null or empty creator
        // drops the suffix.
        return stickers.size() + " stickers" + (creator == null || creator.isEmpty() ? "" : " by " + creator);
    }
}
