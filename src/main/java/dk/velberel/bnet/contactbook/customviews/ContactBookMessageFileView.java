/*
 * Shows a file attachment of a contact-book message as a tappable row with the file name. init
 * stores the attachment, creates the download manager, looks up child views and installs the click
 * handler, so it must run before the row is tapped. A tap opens a confirmation dialog through
 * ViewUtils. Choosing download builds a BaseAttachment from the file name, fills the GET_FILE_URL
 * template with the attachment id and the "ContactBook" media type, and hands both to
 * FileAttachmentDownloadManager to fetch and open the file. The current user's files are aligned
 * right.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.HashMap;

public class ContactBookMessageFileView extends RelativeLayout {

    private TextView mFileName;
    private Button mDownloadButton;
    private LinearLayout mFileContainer;

    private FileAttachmentDownloadManager attachmentManager;
    private ContactBookMessageAttachment mAttachment;

    public ContactBookMessageFileView(Context context) {
        super(context);
        inflate(context, R.layout.list_item_contact_book_file, this);
    }
    public ContactBookMessageFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.list_item_contact_book_file, this);
    }

    private void initVariables() {
        mFileName = findViewById(R.id.contact_book_file_name);
        mDownloadButton = findViewById(R.id.button_contact_book_file_download);
        mFileContainer = findViewById(R.id.layout_contact_book_file_message);
    }

    /**
     * Runs only from the dialog's download callback, by which time init has set mAttachment and
     * attachmentManager.
     */
    private void setupDownload() {
        BaseAttachment file = new BaseAttachment();
        file.FileName = mAttachment.getFileName();
        file.Title = mAttachment.getFileName();

        // Starts from UrlHandler's placeholder map and sets the object id and media type entries
        // before the URL template is formatted.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ObjectId, mAttachment.getId());
        map.put(UrlHandler.FormatTypes.NemBornMediaType, "ContactBook");
        attachmentManager.downloadFileAndLaunch(file, UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(map));
    }


    public void init(ContactBookMessageAttachment attachment, boolean fromCurrentUser) {
        mAttachment = attachment;
        // A new manager is made on each init call, bound to this view's context.
        attachmentManager = new FileAttachmentDownloadManager(getContext());

        initVariables();
        initDownload();

        mFileName.setText(attachment.getFileName());

        // The rule is added in place to the container's existing layout params, moving the current
        // user's file row to the right.
        if (fromCurrentUser) {
            ((RelativeLayout.LayoutParams) mFileContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }


    private void initDownload() {
        mFileContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog title is the name currently shown in mFileName, set by init, not a
                // fresh read of the attachment.
                ViewUtils.createAndShowFileDownloadDialog(getContext(), mFileName.getText().toString(), "File size: 0.1 MB", new ViewUtils.FileDownloadDialogResponds() {
                    @Override
                    public void onDownloadClick() {
                        setupDownload();
                    }
                });
            }
        });
    }
}
