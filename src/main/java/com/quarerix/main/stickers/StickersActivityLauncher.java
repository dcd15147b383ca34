/*
 * Shows the sticker pack screen full screen with its own layout, and lists only stored packs whose
 * whatsAppEnabled flag is set.
 */
package com.quarerix.main.stickers;

import com.quarerix.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerPack;
import unnamed.StickerPackActivity;
import unnamed.StickerPackStore;

public class StickersActivityLauncher extends StickerPackActivity {


    @Override
    public List<StickerPack> getStickerPacks() {
        List<StickerPack> packList = StickerPackStore.loadStickerPacks(this);
        List<StickerPack> whatsAppPacks = new ArrayList<>();
        // The store's order is kept, and an empty store gives an empty list.
        for(StickerPack pack: packList){
            if(pack.whatsAppEnabled)
                whatsAppPacks.add(pack);
        }
        return whatsAppPacks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stickers_launcher;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
