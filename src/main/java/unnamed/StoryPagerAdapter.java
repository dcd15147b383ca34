/*
 * Builds one StoryPage fragment per position and passes only the index in its arguments. The page
 * looks up its picture and text in the parallel static arrays, so a fragment the FragmentManager
 * recreates rebuilds from its restored arguments alone. PICTURES and TEXTS must stay the same
 * length: getCount uses PICTURES, and each page indexes both.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarerix.R;

/**
 * The story pages of the first-use tour: a picture and a line of text each.
 */
public class StoryPagerAdapter extends FragmentPagerAdapter {
    private static final int[] PICTURES = {R.drawable.story1, R.drawable.story2, R.drawable.story3};
    private static final int[] TEXTS = {R.string.story1, R.string.story2, R.string.story3};

    public StoryPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The index goes in an argument Bundle, not a constructor parameter, because the framework
        // recreates fragments with their no-argument constructor.
        Fragment page = new StoryPage();
        Bundle args = new Bundle();
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return PICTURES.length;
    }

    public static class StoryPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt("position");
            View view = inflater.inflate(R.layout.story_page, container, false);
            ((ImageView) view.findViewById(R.id.story_picture)).setImageResource(PICTURES[position]);
            ((TextView) view.findViewById(R.id.story_text)).setText(TEXTS[position]);
            return view;
        }
    }
}
