package dk.velberel.bnet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.gallery.GalleryViewPager;
import dk.velberel.bnet.gallery.ImagePager;
import dk.velberel.bnet.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the media list saved under "miniGalleryWrite", opened at the "index"
 * extra; with "showDots" a row of dots tells the page.
 */
public class MiniGalleryActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_gallery);
        final ArrayList<MediaItem> mediaItems = (ArrayList<MediaItem>) PrefUtils.loadSerializeable(this, "miniGalleryWrite");
        GalleryViewPager pager = findViewById(R.id.mini_gallery_pager);
        final TextView dots = findViewById(R.id.mini_gallery_dots);
        pager.setAdapter(new ImagePager(this, mediaItems));
        if (getIntent().getBooleanExtra("showDots", false)) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < mediaItems.size(); i++) {
                        row.append(i == position ? '●' : '○');
                    }
                    dots.setText(row);
                }
            });
            dots.setVisibility(View.VISIBLE);
        }
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }

    /**
     * Opens the item at the index: a picture in this viewer over the whole list, a video in the player.
     */
    public static void open(Context context, List<MediaItem> mediaItems, int index, boolean showDots) {
        MediaItem item = mediaItems.get(index);
        if (item.type == MediaItem.MediaType.Image) {
            PrefUtils.saveSerializeable(context, "miniGalleryWrite", new ArrayList<>(mediaItems));
            context.startActivity(new Intent(context, MiniGalleryActivity.class).putExtra("index", index).putExtra("showDots", showDots));
        } else {
            context.startActivity(new Intent(context, VideoActivity.class).putExtra("item", item));
        }
    }
}
