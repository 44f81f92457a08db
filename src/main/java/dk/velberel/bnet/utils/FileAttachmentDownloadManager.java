/*
 * Downloads an attachment through DownloadTask and then offers it to other apps.
 * downloadFileAndLaunch saves it under the attachment's FileName, turns the saved path into a
 * content Uri from the FileProvider whose authority is the package name plus ".files", and starts
 * a chooser for ACTION_VIEW with a MIME type guessed from the extension. isMedia sorts attachments
 * into pictures or videos and the rest by file name, and it is used by getNoneMediaFilenames and
 * by MediaUtil.
 */
package dk.velberel.bnet.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.feed.model.FeedAttachment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an attachment from the backend, with the token, and opens it in an app that shows its type.
 */
public class FileAttachmentDownloadManager {

    private final Context context;

    public FileAttachmentDownloadManager(Context context) {
        this.context = context;
    }

    public void downloadFileAndLaunch(BaseAttachment attachment, String url) {
        // A new dialog for each download; DownloadTask shows and dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.details_fragment_downloading_file));
        new DownloadTask(context, progressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String path) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
                // For a path ending in "report.pdf" this gives "pdf", which maps to
                // "application/pdf"; an unknown extension leaves the type null.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, attachment.FileName));
            }

            @Override
            public void onError(DownloadTaskException e) {
                // Every failure, whatever its status code, gives the same toast.
                Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        }).execute(url, attachment.FileName);
    }

    /**
     * The titles of the attachments that are neither pictures nor videos (by their file names), in order.
     */
    public List<String> getNoneMediaFilenames(FeedAttachment[] attachments) {
        List<String> names = new ArrayList<>();
        for (FeedAttachment attachment : attachments) {
            if (!isMedia(attachment)) {
                names.add(attachment.Title);
            }
        }
        return names;
    }

    public static boolean isMedia(BaseAttachment attachment) {
        // The type comes from the extension alone, e.g. "photo.png" gives "image/png" and counts
        // as media, while an unknown extension gives null and counts as non-media.
        String type = URLConnection.guessContentTypeFromName(attachment.FileName);
        return type != null && (type.startsWith("image/") || type.startsWith("video/"));
    }
}
