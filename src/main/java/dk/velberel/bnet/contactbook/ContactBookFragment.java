package dk.velberel.bnet.contactbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.utils.Alert.AlertManager;

/**
 * A child's messenger thread with the institution, newest post last, and a field to write a new post.
 */
public class ContactBookFragment extends BaseFragment implements ChildConsumer {

    private Child child;
    private RecyclerView list;
    private ContactBookMessageRecycleAdapter adapter;
    private EditText input;

    @Override
    public void setChild(@NotNull Child child) {
        this.child = child;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_book, container, false);
        topbar = view.findViewById(R.id.contact_book_topbar);
        setupTopbar(child.getDisplayName() + " - " + getString(R.string.menu_messenger), false, false);
        list = view.findViewById(R.id.contact_book_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // A view made again (back on the thread) shows the posts it had until normalResume updates them.
        list.setAdapter(adapter);
        input = view.findViewById(R.id.contact_book_input);
        view.findViewById(R.id.contact_book_send).setOnClickListener(v -> send());
        return view;
    }

    @Override
    public void normalResume() {
        activityCallback.setProgressVisibility(true);
        new VolleyFeedHandles(context).getContactBook(child.id, new NetworkListener<ContactBookModel>() {
            @Override
            public void acceptResponse(ContactBookModel thread) {
                activityCallback.setProgressVisibility(false);
                int posts = thread.getContactBookMessagePosts().size();
                if (posts > 0) {
                    thread.getContactBookMessagePosts().get(posts - 1).isLastMessage = true;
                }
                if (adapter == null) {
                    adapter = new ContactBookMessageRecycleAdapter(thread, context);
                    list.setAdapter(adapter);
                } else {
                    adapter.updateMessages(thread);
                }
                list.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                activityCallback.setProgressVisibility(false);
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    private void send() {
        String message = input.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        new VolleyFeedHandles(context).postContactBookMessage(child.id, message, new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                input.setText("");
                normalResume();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
