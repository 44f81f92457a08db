/*
 * Displays a single mail and marks it read. getRealView fills sender, date, subject and body from
 * the PostMessage in the "item" argument. It also adds one link-styled TextView per attachment,
 * and a tap on it calls download. normalResume sends the read mark only while MailOpened is false
 * and sets the flag once the server accepts it, so later resumes skip the request.
 */
package dk.velberel.bnet.fragments.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * One mail (argument "item", a PostMessage): sender, date, subject, text and its files, which
 * download and open on a tap. Showing an unread mail marks it read.
 */
public class PostMessageDetailsFragment extends BaseFragment {

    private PostMessage mail;

    /**
     * Returns an instance with no arguments; before its view is built the caller must set an
     * "item" argument holding a PostMessage.
     */
    public static PostMessageDetailsFragment newInstance() {
        return new PostMessageDetailsFragment();
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mail = (PostMessage) getArguments().getSerializable("item");
        View view = inflater.inflate(R.layout.fragment_post_message_details, container, false);
        topbar = view.findViewById(R.id.post_details_topbar);
        // Below, when MailFolder is 1 the first line shows the "to" text plus ToName, otherwise
        // FromName. The date uses day/month/year with 24-hour time in the device's default time
        // zone, and the body has its br tags replaced by ViewUtils.
        setupTopbar(getString(R.string.menu_mail), false, false);
        ((TextView) view.findViewById(R.id.post_details_sender)).setText(mail.MailFolder == 1
                ? getString(R.string.nempost_to) + " " + mail.ToName : mail.FromName);
        ((TextView) view.findViewById(R.id.post_details_date)).setText(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(mail.TimeStamp));
        ((TextView) view.findViewById(R.id.post_details_subject)).setText(mail.Subject);
        ((TextView) view.findViewById(R.id.post_details_body)).setText(ViewUtils.replaceBrTags(mail.Body));
        LinearLayout files = view.findViewById(R.id.post_details_attachments);
        // Attachments must not be null; an empty array leaves the container empty.
        for (BaseAttachment attachment : mail.Attachments) {
            TextView file = new TextView(context);
            file.setText(attachment.FileName);
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            file.setPadding(0, 16, 0, 16);
            NBStyle.textView(file, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_link);
            // The lambda captures this loop's attachment, so each row downloads its own file.
            file.setOnClickListener(v -> download(attachment));
            files.addView(file);
        }
        return view;
    }

    private void download(BaseAttachment attachment) {
        // Fills the URL placeholders: ObjectId gets the attachment's Id and NemBornMediaType gets
        // "Mail". GET_FILE_URL is formatted from that map and handed to the download manager
        // together with the attachment.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(attachment.Id));
        map.put(UrlHandler.FormatTypes.NemBornMediaType, "Mail");
        new FileAttachmentDownloadManager(context).downloadFileAndLaunch(attachment, UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(map));
    }

    @Override
    public void normalResume() {
        if (mail.MailOpened) {
            return;
        }
        new VolleyFeedHandles(context).putMailRead(mail.MailId, new NetworkListener<JSONObject>() {
            @Override
            public void acceptResponse(JSONObject response) {
                // The flag is set only after the server confirms; on error it stays false, so the
                // next resume sends the request again.
                mail.MailOpened = true;
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
