/*
 * Inflates album_item_view into itself and binds an AlbumItem: its title, its item count and, when
 * the album is not empty, the first item's thumbnail as cover.
 */
package dk.velberel.bnet.newgallery;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.VideoPictureImageView;
import dk.velberel.bnet.feed.model.MediaItem;

/**
 * One album row: its first picture, its title and how many items it holds.
 */
public class AlbumItemView extends LinearLayout {

    private final VideoPictureImageView cover;
    private final TextView title;
    private final TextView count;

    public AlbumItemView(Context context) {
        super(context);
        // Inflating into this LinearLayout adds the layout's views as its children, which is why
        // the findViewById calls below find them.
        inflate(context, R.layout.album_item_view, this);
        cover = findViewById(R.id.album_item_cover);
        title = findViewById(R.id.album_item_title);
        count = findViewById(R.id.album_item_count);
    }

    public void init(AlbumItem album) {
        title.setText(album.Title);
        // MediaItems must not be null; an empty array shows 0.
        count.setText(String.valueOf(album.MediaItems.length));
        if (album.MediaItems.length > 0) {
            cover.init(album.MediaItems[0], MediaItem.Size.THUMBNAIL);
        }
    }
}
