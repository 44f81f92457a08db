/*
 * Composes and sends one mail. getRealView builds the top bar, where cancel pops this fragment and
 * accept calls send, and finds the three input fields. normalResume fetches the recipient list,
 * stores it in AppCacheUtils and builds the completion adapter from that cached copy. send turns
 * the typed recipient into a PostAddress through that adapter and posts the mail. Until a
 * recipient fetch has succeeded the adapter is null, so send stops at the toast.
 */
package dk.velberel.bnet.fragments.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.postutils.PostAddressAdapter;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.AppCacheUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes a new mail: the recipient field completes from the parent's recipients, which are
 * loaded into AppCacheUtils when the screen shows.
 */
public class NewPostMessageFragment extends BaseFragment {

    private AutoCompleteTextView recipient;
    private EditText subject, body;
    /**
     * Null until the first recipient fetch succeeds; send needs it to turn the typed text into a
     * PostAddress.
     */
    private PostAddressAdapter addresses;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_post_message, container, false);
        topbar = view.findViewById(R.id.new_post_topbar);
        setupTopbar(getString(R.string.mail_new), true, true);
        topbar.registerLeftButton(() -> activityCallback.removeLastFragment(), MenuTopbar.MenuButtonType.CANCEL);
        topbar.registerRightButton(this::send, MenuTopbar.MenuButtonType.ACCEPT);
        recipient = view.findViewById(R.id.new_post_recipient);
        subject = view.findViewById(R.id.new_post_subject);
        body = view.findViewById(R.id.new_post_body);
        return view;
    }

    @Override
    public void normalResume() {
        // Runs on every resume, so the adapter is rebuilt from a fresh list each time the screen
        // comes back.
        new VolleyFeedHandles(context).getPostAddresses(new NetworkListener<PostAddress[]>() {
            @Override
            public void acceptResponse(PostAddress[] response) {
                AppCacheUtils.getInstance(context).setPostAddresses(response);
                // The list is read back from the cache that was just filled, not taken from the
                // response, and is wrapped in a new ArrayList so the adapter gets a resizable list
                // rather than the fixed-size Arrays.asList view.
                addresses = new PostAddressAdapter(context, android.R.layout.simple_dropdown_item_1line,
                        new ArrayList<>(Arrays.asList(AppCacheUtils.getInstance(context).getPostAddresses())));
                recipient.setAdapter(addresses);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                // Only the status code is shown; the recipient field keeps working but has no
                // completions.
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    private void send() {
        // With no adapter yet the result is null, and the check below treats any null lookup the
        // same way, by asking the user to choose a recipient.
        PostAddress to = addresses == null ? null : addresses.getItem(recipient.getText().toString());
        if (to == null) {
            Toast.makeText(context, R.string.mail_choose_recipient, Toast.LENGTH_LONG).show();
            return;
        }
        // Progress on the accept button marks the send as running; only the error path turns it
        // off again, because success closes the screen.
        topbar.setProgressVisibleOnlyAccept(true);
        // The mail goes to the address's EmailName, with subject and body exactly as typed, empty
        // text included.
        new VolleyFeedHandles(context).postMail(to.EmailName, subject.getText().toString(), body.getText().toString(), new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                activityCallback.removeLastFragment();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                topbar.setProgressVisibleOnlyAccept(false);
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
