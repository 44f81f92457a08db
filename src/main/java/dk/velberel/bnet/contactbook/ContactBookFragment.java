/*
 * Loads a child's contact book thread into a list and posts new messages with picked pictures.
 * setChild must run before the view is built, because getRealView reads the child's name for the
 * top bar. normalResume, which BaseFragment calls on each resume, fetches the thread, flags its
 * last post, and then either builds the adapter or refreshes it. A picked image arrives in
 * onActivityResult as an attachment view. send gathers those views' bitmaps with the typed text,
 * posts them, then clears both and reloads the thread.
 */
package dk.velberel.bnet.contactbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.bnet.contactbook.customviews.ContactBookImageAttachmentView;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;

/**
 * A child's messenger thread with the institution, newest post last, and a field to write a new post
 * with pictures picked for it.
 */
public class ContactBookFragment extends BaseFragment implements ChildConsumer {

    /**
     * Set through setChild, or restored from the arguments by BaseFragment.onCreate; both network
     * calls use its id.
     */
    private Child child;
    private RecyclerView list;
    /**
     * Null until the first thread arrives; it then stays set for the fragment's life, so a rebuilt
     * list can get it back at once.
     */
    private ContactBookMessageRecycleAdapter adapter;
    private EditText input;
    /**
     * Must hold only ContactBookImageAttachmentView children, because send casts each child to
     * read its bitmap.
     */
    private LinearLayout attachments;

    @Override
    public void setChild(@NotNull Child child) {
        this.child = child;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_book, container, false);
        topbar = view.findViewById(R.id.contact_book_topbar);
        // Needs child already set, or this line throws.
        setupTopbar(child.getDisplayName() + " - " + getString(R.string.menu_messenger), false, false);
        list = view.findViewById(R.id.contact_book_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // A view made again (back on the thread) shows the posts it had until normalResume updates them.
        list.setAdapter(adapter);
        input = view.findViewById(R.id.contact_book_input);
        attachments = view.findViewById(R.id.contact_book_attachments);
        // Request code 1 is not checked later; onActivityResult looks only at the result code.
        view.findViewById(R.id.contact_book_add_picture).setOnClickListener(v -> ImagePicker.Companion.with(this).start(1));
        view.findViewById(R.id.contact_book_send).setOnClickListener(v -> send());
        return view;
    }

    @Override
    public void normalResume() {
        // Both callbacks below hide the progress again, whether the call succeeds or fails.
        activityCallback.setProgressVisibility(true);
        new VolleyFeedHandles(context).getContactBook(child.id, new NetworkListener<ContactBookModel>() {
            @Override
            public void acceptResponse(ContactBookModel thread) {
                activityCallback.setProgressVisibility(false);
                // Only the final post gets isLastMessage; the size check keeps an empty thread
                // from calling get(-1).
                int posts = thread.getContactBookMessagePosts().size();
                if (posts > 0) {
                    thread.getContactBookMessagePosts().get(posts - 1).isLastMessage = true;
                }
                // The first load creates and attaches the adapter; later loads reuse it through
                // updateMessages.
                if (adapter == null) {
                    adapter = new ContactBookMessageRecycleAdapter(thread, context);
                    list.setAdapter(adapter);
                } else {
                    adapter.updateMessages(thread);
                }
                // Jumps to the last item so the newest post is in view.
                list.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                activityCallback.setProgressVisibility(false);
                // Only the HTTP status code is shown; the error text and response body go unused.
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    /**
     * A picked picture joins the row above the input; its remove mark takes it out again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            ContactBookImageAttachmentView picture = new ContactBookImageAttachmentView(context);
            picture.init(MediaUtil.Companion.getPathFromImagePIcker(context, data.getData()));
            // The remove mark takes this very view out of the row, so send no longer includes its
            // picture.
            picture.removeImageAttachmentView(v -> attachments.removeView(picture));
            attachments.addView(picture);
        }
    }

    private void send() {
        // Trimmed, so text of only spaces counts as empty.
        String message = input.getText().toString().trim();
        List<Bitmap> pictures = new ArrayList<>();
        // Children are read in display order, so the pictures go out in the order they appear.
        for (int i = 0; i < attachments.getChildCount(); i++) {
            pictures.add(((ContactBookImageAttachmentView) attachments.getChildAt(i)).getAttachmentBitmap());
        }
        // Nothing is posted when there is neither text nor a picture.
        if (message.isEmpty() && pictures.isEmpty()) {
            return;
        }
        new VolleyFeedHandles(context).postContactBookMessage(child.id, message, pictures, new NetworkListener<NetworkResponse>() {
            @Override
            public void acceptResponse(NetworkResponse response) {
                // The text and pictures are cleared only after the server accepts the post, so a
                // failed send leaves them in place to try again.
                input.setText("");
                attachments.removeAllViews();
                // Reloads the thread so the new post shows.
                normalResume();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
