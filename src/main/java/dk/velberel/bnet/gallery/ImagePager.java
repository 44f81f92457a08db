/*
 * Pages full-size media items in a view pager, one page per item in the list given at
 * construction. Each page is inflated from a layout holding a zoomable image view, a video
 * thumbnail view and a download icon. Images go to the zoomable view with their description; every
 * other type shows a thumbnail with a play icon that opens the video screen. When a page becomes
 * primary, its zoomable view is handed to the GalleryViewPager so its touch handling can choose
 * between zooming and paging. The download icon starts a background download under a cancelable
 * progress dialog.
 */
package dk.velberel.bnet.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.VideoActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.image.VideoPictureImageView;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.utils.DownloadTask;
import dk.velberel.bnet.utils.DownloadTaskException;

import java.util.List;

public class ImagePager extends PagerAdapter {

    /**
     * Context used to start the video screen and to show the download dialog and toasts.
     */
    private Context context;

    private final List<MediaItem> imageItems;

    /**
     * Taken once from the list size, so items added to the list afterwards are not paged.
     */
    private int count = 0;

    public ImagePager(Context context, List<MediaItem> imageItems) {
        count = imageItems.size();
        this.imageItems = imageItems;
        this.context = context;
    }


    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater mInflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the page is attached later by addView at index 0.
        View itemView = mInflater.inflate(R.layout.gallery_image_layout, null);

        ImageViewWithLoading imageView = itemView.findViewById(R.id.pagerImageView);
        VideoPictureImageView videoPictureImageView = itemView.findViewById(R.id.pager_video_view);
        ImageView downloadBtnImageView = itemView.findViewById(R.id.pager_download_icon);

        // Download button - only if user has role to do so
        if (!Config.role_has_media_download) {
            // INVISIBLE rather than GONE keeps the icon's space, so the page layout is the same
            // whatever the role.
            downloadBtnImageView.setVisibility(View.INVISIBLE);
        } else {
            downloadBtnImageView.setVisibility(View.VISIBLE);
        }


        final MediaItem mediaItem = imageItems.get(position);

        // The click handler is attached whatever the icon's visibility.
        initDownloadButton(mediaItem, downloadBtnImageView);

        // Any type other than Image is treated as a video.
        if (mediaItem.type == MediaItem.MediaType.Image) {
            videoPictureImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.init(mediaItem.getImageUrl(), mediaItem.description);
        } else {
            videoPictureImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoPictureImageView.init(mediaItem, MediaItem.Size.FULL);
            videoPictureImageView.setPlayIconVisibility(true);
            videoPictureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            videoPictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,VideoActivity.class);
                    // The whole item goes into the extra named "item" for VideoActivity to read.
                    intent.putExtra("item", mediaItem);
                    context.startActivity(intent);
                }
            });

        }


        ((ViewPager) container).addView(itemView, 0);
        // The page view itself is the key that isViewFromObject later compares against.
        return itemView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // These casts assume the page root inflated from gallery_image_layout is a RelativeLayout
        // and the pager is a GalleryViewPager.
        RelativeLayout parent = (RelativeLayout) object;
        GalleryViewPager pager = (GalleryViewPager) container;

        // The instanceof check also skips pages where the view is not found; video pages still
        // contain the hidden zoomable view, so it becomes the pager's current view for them too.
        if (parent.findViewById(R.id.pagerImageView) instanceof ImageViewWithLoading) {
            ImageViewWithLoading mediaImageView = parent.findViewById(R.id.pagerImageView);
            pager.setCurrentView(mediaImageView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Returning null means no pager state is saved or restored across recreation.
     */
    @Override
    public Parcelable saveState() {
        // Do not save state.
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Init button for downloading.
     * @param mediaItem item to download
     * @param downloadBtnImageView button starting the download
     */
    private void initDownloadButton(final MediaItem mediaItem, ImageView downloadBtnImageView) {
        downloadBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set up the progress window.
                final ProgressDialog pDialog = new ProgressDialog(context);
                // The dialog is indeterminate, so it shows activity but no percentage; cancelling
                // it stops the task through the listener set below.
                pDialog.setMessage(context.
                        getString(R.string.contact_book_mini_gallery_downloading_files));
                pDialog.setIndeterminate(true);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);

                // Set up the asyncTask
                final DownloadTask dt = new DownloadTask(context, pDialog, new DownloadTask.onDownloadDoneListener() {
                    @Override
                    public void onDownloadDone(String list) {

                        Toast.makeText(context,context.getString(R.string.contact_book_mini_gallery_files_downloaded),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(final DownloadTaskException e) {
                        e.getStatusCode();
                        // Every failure shows the same general error message.
                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                });
                // Starts the download with the item's image URL and file name; each tap creates
                // its own dialog and task.
                dt.execute(mediaItem.getImageUrl(), mediaItem.getFileName());

                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancels the running task and allows it to be interrupted.
                        dt.cancel(true);
                    }
                });
            }
        });
    }
}
