package dk.velberel.bnet.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.utils.ImageUtils.ImageUtils;
import dk.velberel.bnet.utils.ImageUtils.OnImageRecived;
import dk.velberel.bnet.utils.ImageUtils.VideoThumbReceiver;
import dk.velberel.bnet.utils.LayoutListener;
import dk.velberel.bnet.utils.LayoutSender;

import org.jetbrains.annotations.NotNull;

/**
 * NetworkImageView that can show a locally held bitmap instead; mShowLocal decides which one is
 * shown.
 */
public class CustomNetworkImageView extends NetworkImageView implements LayoutListener {

    private boolean mShowLocal = false;
    private Bitmap mLocalBitmap;
    /**
     * The attachment or video whose bitmap the view waits for; a bitmap that comes for an earlier
     * one is not shown.
     */
    private String mLocalUrl;
    private LayoutSender mLayoutSender;


    public CustomNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after super.onLayout because NetworkImageView loads or resets its image during
        // layout, which would otherwise replace the local bitmap.
        if (mShowLocal) {
            setImageBitmap(mLocalBitmap);
        }

        if(mLayoutSender != null){
            mLayoutSender.onLayoutChange();
        }
    }

    /**
     * Sets URL of the image. Will try to pull image from storage. If image is not found, will fetch it from url.
     *
     * @param url URL to fetch image from.
     */
    public void setAttachmentImage(String url) {
        mShowLocal = false;
        mLocalUrl = url;
        // Clearing the URL cancels any pending network load so it cannot overwrite the local
        // bitmap.
        super.setImageUrl(null, null);
        // The file id is the last path segment: ".../files/abc" gives "abc", and a trailing "/"
        // gives the segment before it, since split drops trailing empty strings. URLs ending in
        // the same segment share one stored file. A null url throws NullPointerException.
        String[] fileIdSeparator = url.split("/");
        final String fileId = fileIdSeparator[fileIdSeparator.length - 1];
        final ImageUtils imageUtils = new ImageUtils();
        Bitmap bmp = imageUtils.loadImageFromStorage(fileId);
        if (bmp != null) {
            mShowLocal = true;
            mLocalBitmap = bmp;
            // The bitmap is applied in onLayout, so a layout pass must be requested.
            requestLayout();
        } else {
            imageUtils.getBitmapFromURL(url, new OnImageRecived() {

                @Override
                public void onImageRecieved(@NotNull Bitmap bitmap) {
                    if (url.equals(mLocalUrl)) {
                        mShowLocal = true;
                        mLocalBitmap = bitmap;
                        requestLayout();
                    }
                    // Saved after it is shown, so the next call finds it in storage and skips the
                    // download.
                    imageUtils.saveToInternalStorage(bitmap, fileId);
                }

                @Override
                public void onImageFailed() {
                    // Do nothing

                }

            });
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Switching to URL mode stops onLayout from re-applying the local bitmap.
        mShowLocal = false;
        mLocalUrl = null;
        super.setImageUrl(url, imageLoader);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        mLocalUrl = null;
        // A null bitmap leaves mShowLocal as it was; if it was true, the next layout shows no
        // bitmap.
        if (bitmap != null) {
            mShowLocal = true;
        }
        mLocalBitmap = bitmap;
        requestLayout();
    }

    /**
     * Sets URL of the video. Will try to load the thumb from storage. If the thumb is not found locally it
     * will be generated from the video and stored.
     *
     * @param url URL to fetch video from.
     */
    public void setVideoUrl(String url, ImageLoader imageLoader) {
        mShowLocal = false;
        mLocalUrl = url;
        // Setting url to null will ensure the default image is shown on error. Otherwise it will show an error image
        super.setImageUrl(null, imageLoader);
        // Thumbnails are stored under the video URL's last path segment, using the same rule as
        // attachments.
        String[] fileIdSeparator = url.split("/");
        final String fileId = fileIdSeparator[fileIdSeparator.length - 1];
        final ImageUtils imageUtils = new ImageUtils();

        Bitmap bmp = imageUtils.loadImageFromStorage(fileId);
        if (bmp != null) {
            mShowLocal = true;
            mLocalBitmap = bmp;
            requestLayout();
        } else {
            imageUtils.makeThumbFromVideo(url,  new VideoThumbReceiver() {

                @Override
                public void videoThumbComplete(Bitmap bitmap) {
                    if (url.equals(mLocalUrl)) {
                        mShowLocal = true;
                        mLocalBitmap = bitmap;
                        requestLayout();
                    }
                    imageUtils.saveToInternalStorage(bitmap, fileId);
                }

                @Override
                public void videoThumbFailed() {
                    // Just do nothing here
                }
            });
        }
    }

    @Override
    public void setLayoutSender(LayoutSender sender) {
        mLayoutSender = sender;
    }

}
