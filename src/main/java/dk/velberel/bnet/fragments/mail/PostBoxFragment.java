/*
 * Shows one mailbox folder as a swipeable list. newInstance stores the SlideType in the arguments,
 * and getRealView reads it back to choose the title and whether an add button appears. The same
 * SlideType configures both the PostBoxAdapter and the ItemTouchHelper callback that handles its
 * swipes. normalResume reloads the folder into the adapter, and onPause passes control to the
 * adapter's delete queue. The fragment hands itself to the adapter as OnDetailsSwitch, so a tapped
 * mail comes back through switchToDetails.
 */
package dk.velberel.bnet.fragments.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.postutils.PostBoxAdapter;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.OnDetailsSwitch;

/**
 * A mailbox folder: the inbox (a right swipe archives, the top bar writes a new mail) or, for
 * SlideType.RESTORE, the archive (a right swipe restores to the inbox). A left swipe deletes with
 * undo; a tap opens the mail.
 */
public class PostBoxFragment extends BaseFragment implements OnDetailsSwitch {

    /**
     * Folder numbers passed to getMailFolder: a RESTORE view loads ARCHIVE and every other
     * SlideType loads INBOX.
     */
    private static final int INBOX = 0;
    public static final int ARCHIVE = 4;

    private SlideType slideType;
    private PostBoxAdapter adapter;

    public static PostBoxFragment newInstance(SlideType slideType) {
        PostBoxFragment fragment = new PostBoxFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("slideType", slideType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created through newInstance, because the "slideType" argument is
        // read here with no fallback.
        slideType = (SlideType) getArguments().getSerializable("slideType");
        boolean restore = slideType == SlideType.RESTORE;
        View view = inflater.inflate(R.layout.fragment_post_box, container, false);
        topbar = view.findViewById(R.id.post_box_topbar);
        setupTopbar(getString(restore ? R.string.menu_mail_restore : R.string.menu_mail), false, false);
        if (!restore) {
            topbar.registerRightButton(() -> activityCallback.switchFragment(new NewPostMessageFragment()), MenuTopbar.MenuButtonType.ADD);
        }
        RecyclerView list = view.findViewById(R.id.post_box_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The root view is cast to RelativeLayout, so the layout's root has to be one.
        adapter = new PostBoxAdapter(context, slideType, this, (RelativeLayout) view);
        list.setAdapter(adapter);
        // The swipe callback gets the same adapter and SlideType, so what a swipe does follows the
        // same mode as the list it acts on.
        new ItemTouchHelper(new PostItemTouchHelperCallback(adapter, slideType)).attachToRecyclerView(list);
        return view;
    }

    @Override
    public void normalResume() {
        // Progress stays visible until one of the two callbacks below clears it.
        activityCallback.setProgressVisibility(true);
        new VolleyFeedHandles(context).getMailFolder(slideType == SlideType.RESTORE ? ARCHIVE : INBOX, new NetworkListener<PostMessage[]>() {
            @Override
            public void acceptResponse(PostMessage[] mails) {
                activityCallback.setProgressVisibility(false);
                // Clearing before adding means each resume replaces the list instead of appending
                // the same mails again.
                adapter.clear();
                adapter.addAll(mails);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                activityCallback.setProgressVisibility(false);
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, after the superclass, so the adapter's delete queue is dealt with
        // each time the screen is left, not only when it is destroyed.
        adapter.uploadAndEmptyDeleteQueue();
    }

    @Override
    public void switchToDetails(Fragment fragment) {
        // The details fragment built by the adapter is pushed like any other screen.
        activityCallback.switchFragment(fragment);
    }
}
