/*
 * Shows a locally stored image file as a removable attachment preview. After construction inflates
 * the layout, callers call init with a file path: it looks up the child views, decodes the file
 * into a bitmap, scales and crops it through BitmapHelper to 512 by 512, and shows it
 * center-cropped. The resulting bitmap stays available through getAttachmentBitmap, and the caller
 * supplies the remove icon's click handling.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.imagemanipulation.BitmapHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContactBookImageAttachmentView extends RelativeLayout {

    private ImageView mAttachmentImage;
    private ImageView mRemoveImageIcon;
    private Bitmap mBitmap;

    public ContactBookImageAttachmentView(Context context) {
        super(context);
        inflate(context, R.layout.contactbook_attachment_item_image, this);
    }

    public ContactBookImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.contactbook_attachment_item_image, this);
    }

    public void init(String path) {
        initVariables();

        // Reset first so that a missing file leaves the view and getAttachmentBitmap with null
        // rather than an earlier image.
        mBitmap = null;
        try {
            FileInputStream imageStream = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            mBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            mBitmap = BitmapHelper.getScaledAndCroppedBitmap(mBitmap, 512, 512);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Runs even when loading failed, so the image view is then given whatever mBitmap holds,
        // possibly null.
        mAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAttachmentImage.setImageBitmap(mBitmap);
    }

    public void initVariables() {
        mAttachmentImage = findViewById(R.id.contactbook_attachment_image);
        mRemoveImageIcon = findViewById(R.id.contactbook_attachment_remove);
    }
    public Bitmap getAttachmentBitmap() {
        return mBitmap;
    }

    /**
     * Requires init or initVariables to have run first, because the remove icon is only looked up
     * there.
     */
    public void removeImageAttachmentView(OnClickListener onClickListener) {
        mRemoveImageIcon.setOnClickListener(onClickListener);
    }
}
