/*
 * Shows a child's gallery media from the server in a three-column grid and opens a tapped item in
 * an image or video viewer. When Config.role_has_media_download is set, a long press enters
 * selection mode and shows a download button in the top bar. That button runs startDownload, which
 * checks the storage permission and queues each selected item through downLoadFile on the system
 * DownloadManager. The onComplete receiver then counts finished downloads and posts a notification
 * when the batch count reaches zero. setChild must run before getRealView, because getRealView
 * fetches items for the stored child straight away. downloadCount and lastDownloadCount are shared
 * between startDownload and onComplete.
 */
package dk.velberel.bnet.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.activities.VideoActivity;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.requests.AppMetaManager;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.feed.model.NewMediaItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.newgallery.NewImageAdapter;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class NewGalleryFragment extends BaseFragment implements ChildConsumer {
    /**
     * Each download-complete broadcast it receives decrements downloadCount. When the count hits
     * zero, it posts a notification that reports lastDownloadCount, the size of the batch. For
     * example, with three files selected the count goes 3, 2, 1, 0, and the notice says 3. The
     * notification id is fixed at 1, so a later batch's notice replaces an earlier one.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            downloadCount--;
            if (downloadCount == 0) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), "default")
                        .setSmallIcon(R.drawable.download_file_button)
                        .setContentTitle(getString(R.string.gallery_files_downloaded))
                        .setContentText(getString(R.string.gallery_has_downloaded) + " " + lastDownloadCount + " " + getString(R.string.gallery_files));
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1, builder.build());
            }

        }
    };
    private NewImageAdapter imageAdapter;
    private DownloadManager dm;
    /**
     * Matched in onRequestPermissionsResult to rerun startDownload after the permission dialog.
     */
    private static final int CODE_DOWNLOAD_GALLERY_FRAGMENT = 101;
    private final String videoString = "videos";
    private final String imageString = "images";
    private SwipeRefreshLayout swipeContainer;
    private MenuTopbar topBar;
    private boolean inSelectionMode = false;
    private int downloadCount = 0;
    private int lastDownloadCount = 0;
    /**
     * Filled as base URL, media path segment and item id. For example, base "B", an image with Id
     * 42 gives "B/images/42".
     */
    private final String tempUrl = "%s/%s/%d";
    /**
     * A fixed English locale keeps %d formatting to plain ASCII digits, whatever the device locale
     * is.
     */
    private static final Locale requestLocal = Locale.ENGLISH;
    private Child child;
    /**
     * Set by the first downLoadFile call and checked in onDestroy, so the receiver is registered
     * at most once and unregistered only if it was registered. Unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(onComplete);
        }
    }

    /**
     * Each call queues one download; the first registers onComplete for the download-complete
     * broadcast, until the fragment goes. The file is saved to the public Pictures folder under
     * the item's prefixed title.
     */
    private void downLoadFile(MediaItem item) {

        // The URL is the server path built in getItemsForChild, and the title decides the saved
        // file name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getImageUrl()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,item.getTitleWithPrefix());
        if (!receiverRegistered) {
            getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
        // The header value is the app-metadata JSON, built from the current Volley session token
        // and the application context.
        AppMetaManager appMetaManager = new AppMetaManager(VolleySingleton.getInstance().getToken(), ApplicationContext.getInstance());
        request.addRequestHeader("Assemble-Metadata",appMetaManager.getAppMetaDataModelAsJsonString());

        request.setVisibleInDownloadsUi(true);


        // The id returned by enqueue is not kept. Completion is followed only by counting
        // broadcasts in onComplete.
        dm.enqueue(request);


    }

    @Override
    public void normalResume() {

    }

    /**
     * Asks the server for the child's gallery items, turns each NewMediaItem into a MediaItem and
     * hands the whole batch to the adapter. Both the success path and the error path stop the
     * spinner that getRealView started. A failure also shows error code "900". A null response
     * adds nothing but still stops the spinner.
     */
    private void getItemsForChild(Child child) {
        VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
        handles.getNewGalleryItems(child.id, new NetworkListener<NewMediaItem[]>() {
            @Override
            public void acceptResponse(NewMediaItem[] response) {
                if (response != null) {
                    ArrayList<MediaItem> items = new ArrayList<>();
                    for (NewMediaItem item: response) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.description = item.PhotoDescription;
                        // MediaType 0 picks the "images" path, and every other value picks
                        // "videos". For example, type 1 with Id 7 gives "<base>/videos/7". The
                        // thumbnail and the full-size URL are the same string.
                        String imageUrl = String.format(
                                requestLocal,
                                tempUrl,
                                Config.getBaseUrl(), item.MediaType == 0 ? imageString : videoString, item.Id);
                        mediaItem.thumbnailUrl = imageUrl;
                        mediaItem.imageUrl = imageUrl;

                        String fileName = item.FileName;
                        if (fileName != null) {
                            // The regex "\\\\" matches one literal backslash, so only the last
                            // path segment is kept. For example, "a\b\c.jpg" becomes "c.jpg", and
                            // a name with no backslash is kept whole. A null FileName leaves Title
                            // and FileName unset.
                            String[] parts = fileName.split("\\\\");
                            mediaItem.Title = parts[parts.length - 1];
                            mediaItem.FileName = mediaItem.Title;
                        }
                        // Uses the same MediaType 0 test as the URL path, so an item's type and
                        // its URL always agree.
                        mediaItem.type = item.MediaType == 0 ? MediaItem.MediaType.Image : MediaItem.MediaType.Video;

                        items.add(mediaItem);
                    }

                    imageAdapter.addAll(items);
                }
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                swipeContainer.setRefreshing(false);
                AlertManager.showErrorCode(context, "900");
            }
        });
    }

    @Override
    public View getRealView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Builds the grid with a new adapter, wires up tap and long-press handling, and starts
        // loading at once. child must already be set, because getItemsForChild reads child.id.
        View view = inflater.inflate(R.layout.fragment_new_gallery, container, false);
        swipeContainer = view.findViewById(R.id.gallery_fragment_swipe);
        topBar = view.findViewById(R.id.fragment_gallery_header_container);
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        GridView gallery = view.findViewById(R.id.gallery_fragment_grid);
        gallery.setAdapter(imageAdapter = new NewImageAdapter(getActivity()));
        gallery.setNumColumns(3);
        gallery.setOnItemClickListener(new NewGalleryFragment.OnGridItemClick());

        // Posting the call defers it until the layout is attached, so the refresh indicator is
        // shown once the view is on screen.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        swipeContainer.setEnabled(true);
        getItemsForChild(child);
        // Returning false when downloads are not allowed leaves the long press unconsumed, so
        // nothing else changes.
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (Config.role_has_media_download) {
                    longPressPosition(position);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    private void longPressPosition(int position) {
        // Each long press toggles selection mode. Entering marks the pressed item selected; leaving
        // clears every selection.
        inSelectionMode = !(inSelectionMode);
        // The download button is registered again on each toggle and shown only while selection
        // mode is on. Its tap runs startDownload.
        topBar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                startDownload();
            }
        }, MenuTopbar.MenuButtonType.DOWNLOAD);
        topBar.setRightVisibility(inSelectionMode);
        MediaItem item = imageAdapter.getItem(position);
        if (inSelectionMode) {
            item.setSelected(true);
        } else {
            // Leaving selection mode clears every item's flag, so the next selection starts empty.
            for (MediaItem selected : imageAdapter.getAllItems()) {
                selected.setSelected(false);
            }
        }
        imageAdapter.setSelectionMode(inSelectionMode);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the download button first, even when it goes on to ask for permission. Without
     * WRITE_EXTERNAL_STORAGE it explains the need, requests the permission and returns with the
     * selection left intact. The permission result then calls this method again, and it checks the
     * permission afresh.
     */
    private void startDownload() {
        topBar.setRightVisibility(false);
        if (!(ViewUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            ViewUtils.showMessageOKCancel(getContext(), getContext().getString(R.string.permissions_access_write_to_disk), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, CODE_DOWNLOAD_GALLERY_FRAGMENT);
                }
            });
            return;

        }
        ArrayList<MediaItem> items = imageAdapter.getSelectedItems();
        // Both counters start at the batch size. onComplete counts down the first and reports the
        // second in its notification.
        downloadCount = items.size();
        lastDownloadCount = items.size();
        int i = 0;

        for (MediaItem item : items) {
            downLoadFile(item);
            // Each item is deselected as soon as it is queued, so the selection is gone once the
            // loop ends.
            item.setSelected(false);
            i++;
        }
        Toast.makeText(getActivity(), getString(R.string.gallery_downloading_files) + ": " + i, Toast.LENGTH_LONG).show();

        inSelectionMode = false;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * In selection mode a tap toggles the item's selected flag. Otherwise an image opens
     * MiniGalleryActivity with the whole list and the tapped index, and a video opens
     * VideoActivity with the item itself.
     */
    private class OnGridItemClick implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final MediaItem item = imageAdapter.getItem(position);

                if (inSelectionMode) {
                    item.setSelected(!item.isSelected());
                    imageAdapter.notifyDataSetChanged();
                } else {
                    if (item != null) {
                        ArrayList<MediaItem> newMediaItems = imageAdapter.getAllItems();

                        if (item.type == MediaItem.MediaType.Image) {
                            Intent intent = new Intent(getActivity(), MiniGalleryActivity.class);
                            // The full item list is stored through PrefUtils under
                            // "miniGalleryWrite". Only the index and showDots travel as intent
                            // extras.
                            PrefUtils.saveSerializeable(getActivity(), "miniGalleryWrite", newMediaItems);
                            intent.putExtra("index", newMediaItems.indexOf(item));
                            intent.putExtra("showDots", false);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), VideoActivity.class);

                            intent.putExtra("item", item);
                            startActivity(intent);
                        }
                    }
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // startDownload reads the permission state itself, so grantResults is not inspected
            // here.
            case CODE_DOWNLOAD_GALLERY_FRAGMENT:
                startDownload();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static NewGalleryFragment newInstance() {
        return new NewGalleryFragment();
    }

    /**
     * Stores the child whose gallery the next getRealView loads.
     */
    @Override
    public void setChild(@NotNull Child child) {
        this.child = child;
    }
}
