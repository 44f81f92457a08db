/*
 * Shows a child's albums and the child's pictures grouped by day, both fetched once when the view
 * is built. setChild must run before the view is created, because getRealView uses the child's
 * display name for the title and load uses its id. An album row opens the mini gallery with that
 * album's MediaItems from index 0. A picture in a day grid opens it at that picture's position
 * within the day's items. Long presses do nothing, and selection mode is never reported as on.
 */
package dk.velberel.bnet.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.GalleryItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.newgallery.AlbumAdapter;
import dk.velberel.bnet.newgallery.AlbumItem;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A child's albums over the child's pictures grouped by upload day; a tap opens the mini gallery.
 */
public class GalleryFragment extends BaseFragment implements ChildConsumer {

    /**
     * Set through ChildConsumer and must be non-null by the time getRealView runs.
     */
    private Child child;
    private AlbumAdapter albumAdapter;
    private GalleryAdapter galleryAdapter;

    @Override
    public void setChild(@NotNull Child child) {
        this.child = child;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        topbar = view.findViewById(R.id.gallery_topbar);
        setupTopbar(child.getDisplayName() + " - " + getString(R.string.menu_gallery_days), false, false);
        ListView albums = view.findViewById(R.id.gallery_albums);
        // Assigned inline so the row click listener below can read the album's items.
        albums.setAdapter(albumAdapter = new AlbumAdapter(context));
        albums.setOnItemClickListener((parent, row, position, id) ->
                MiniGalleryActivity.open(context, Arrays.asList(albumAdapter.getItem(position).MediaItems), 0, false));
        RecyclerView days = view.findViewById(R.id.gallery_days);
        days.setLayoutManager(new LinearLayoutManager(context));
        galleryAdapter = new GalleryAdapter(context);
        galleryAdapter.setListener(new GalleryAdapter.GalleryListener() {
            @Override
            public void onClick(MediaItem mediaItem, GalleryItem galleryItem) {
                // indexOf gives the tapped picture's position within its day, so the mini gallery
                // opens on that picture and can page through the rest of the day.
                MiniGalleryActivity.open(context, galleryItem.getItems(), galleryItem.getItems().indexOf(mediaItem), false);
            }

            @Override
            public void onLongClick(MediaItem mediaItem, GalleryItem galleryItem) {
            }

            @Override
            public boolean isInSelectionMode() {
                // Selection mode is never reported as on.
                return false;
            }
        });
        days.setAdapter(galleryAdapter);
        // Fetching here rather than in normalResume, which is empty, means each built view loads
        // once and resumes do not fetch again.
        load();
        return view;
    }

    @Override
    public void normalResume() {
    }

    private void load() {
        VolleyFeedHandles handles = new VolleyFeedHandles(context);
        // The two requests are independent: either may finish first, and each fills only its own
        // adapter.
        handles.getGalleryAlbums(child.id, new NetworkListener<AlbumItem[]>() {
            @Override
            public void acceptResponse(AlbumItem[] response) {
                albumAdapter.addAll(response);
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                // Both failures report the same fixed code "900", not the statusCode that was
                // received.
                AlertManager.showErrorCode(context, "900");
            }
        });
        handles.getGalleryMediaItems(child.id, new NetworkListener<MediaItem[]>() {
            @Override
            public void acceptResponse(MediaItem[] response) {
                galleryAdapter.addMediaItems(response);
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                AlertManager.showErrorCode(context, "900");
            }
        });
    }
}
