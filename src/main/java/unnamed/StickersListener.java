/*
 * Implemented by sticker screens to share one sticker file along with pack details.
 */
package unnamed;

/**
 * Shares a sticker of a pack.
 */
public interface StickersListener {
    void shareStickerFile(String path, int count, int version);
}
