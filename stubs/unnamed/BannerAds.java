// Stand-in for the banner ad service, which is not rebuilt here: no ad is loaded, so the holder
// stays hidden.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BannerAds {
    public void loadBanner(Context context, ViewGroup holder) {
        holder.setVisibility(View.GONE);
    }
}
