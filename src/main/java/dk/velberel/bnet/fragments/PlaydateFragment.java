/*
 * Lists playdate invitations for every child in the profile in a pull-to-refresh list where a
 * swipe answers or cancels an invitation. getRealView builds the list and calls fetchData, which
 * sends one request per child and merges the answers into the adapter, using childCount as a
 * shared countdown. A swipe reaches onItemArchive or onItemDelete. When the child is the host, the
 * swipe cancels the invitation. Otherwise it opens CommentActivity with request code 231 or 230,
 * and onActivityResult then sends an Attending or NotAttending answer through putPlaydate. When
 * playdateItem is set, only that invitation is listed, and a successful answer leaves the screen
 * through onBackPressed.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.PlaydateActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.CommentActivity;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlaydateFragment extends BaseFragment implements HistoryAdapter.OnItemClick, HistoryAdapter.SwipeListener {
    /**
     * When set, fetchData shows only this invitation instead of fetching, and a successful answer
     * in onActivityResult closes the screen.
     */
    public PlaydateInvitation playdateItem;
    private HistoryAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private List<ListItem> list = new ArrayList<>();
    private EmptyRecyclerView history;
    private ImageView empty;
    /**
     * Starts at the number of children in the profile. fetchData counts it down once per child
     * answer and resets it to the child count when it reaches zero.
     */
    private int childCount;
    private ItemTouchHelper mItemTouchHelper;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void normalResume() {

    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cast to RelativeLayout when the adapter is built, so the layout's root
        // must be a RelativeLayout.
        final View view = inflater.inflate(R.layout.fragment_illness, container, false);

        swipeContainer = view.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        swipeContainer.setColorSchemeResources(R.color.main);
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        //  Fetch views from root
        history = view.findViewById(R.id.dual_header_history_container);

        //  Create the list
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PLAYDATE));
        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);
        empty = view.findViewById(R.id.dual_header_empty);
        adapter.setOnItemClickedListener(this);


        // The callback turns swipe gestures into adapter events, and the adapter reports them
        // through the SwipeListener set below, which is this fragment.
        ItemTouchHelper.Callback callback = new PostItemTouchHelperCallback(adapter, SlideType.RESTORE);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);
        adapter.setSwipeListener(this);

        topbar = view.findViewById(R.id.dual_header_top_bar);


        setupTopbar(getResources().getString(R.string.Legeaftaler), false, false);

        // Set before the first fetchData, because fetchData counts this value down.
        childCount = Profile.getInstance().getChildList().size();

        final FloatingActionButton button = view.findViewById(R.id.fragment_illness_fab);
        button.setIcon(R.drawable.nav_playdate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlaydateActivity.class);
                // Request code 1 matches neither answer branch in onActivityResult, so coming back
                // from PlaydateActivity just refetches the list.
                startActivityForResult(intent, 1);
            }
        });

        try {
            // Blocks the calling thread for 50 ms before the first fetch.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        fetchData();

        return view;
    }

    private void refresh() {
        startSpinner();
        fetchData();
    }

    private void startSpinner() {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    private void stopSpinner() {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        startSpinner();
        if (requestCode == 230 && resultCode == 1) {
            PlaydateInvitation invitation = (PlaydateInvitation) data.getSerializableExtra("playdate");

            PlaydateAnswer answer = getPlaydateAnswer(invitation, data.getStringExtra("comment"), PlaydateAnswer.AnswerType.NotAttending);

            VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
            handles.putPlaydate(answer, answer.InviteeId, invitation.Id, new NetworkListener<JSONObject>() {
                @Override
                public void acceptResponse(JSONObject response) {
                    if (playdateItem != null) {
                        PlaydateFragment.this.getActivity().onBackPressed();
                    } else {
                        fetchData();
                    }

                }

                @Override
                public void onError(String error, int statusCode, byte[] data) {
                    fetchData();
                }
            });
        } else if (requestCode == 231 && resultCode == 1) {
            PlaydateInvitation invitation = (PlaydateInvitation) data.getSerializableExtra("playdate");

            PlaydateAnswer answer = getPlaydateAnswer(invitation, data.getStringExtra("comment"), PlaydateAnswer.AnswerType.Attending);

            VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
            handles.putPlaydate(answer, answer.InviteeId, invitation.Id, new NetworkListener<JSONObject>() {
                @Override
                public void acceptResponse(JSONObject response) {
                    if (playdateItem != null) {
                        PlaydateFragment.this.getActivity().onBackPressed();
                    } else {
                        fetchData();
                    }
                }

                @Override
                public void onError(String error, int statusCode, byte[] data) {
                    fetchData();
                }
            });
        } else {
            startSpinner();
            fetchData();
        }
    }

    @Override
    public void onItemArchive(ListItem item, int position) {
        PlaydateInvitation invitation = (PlaydateInvitation) item;

        if (invitation.relavantFor == invitation.HostChildId.Id) {
            cancelInvitation(invitation);
        } else {
            Intent intent = new Intent(getActivity(), CommentActivity.class);

            intent.putExtra("playdate", invitation);
            startActivityForResult(intent, 231);
        }


    }

    @Override
    public void onItemDelete(ListItem item, int position) {
        PlaydateInvitation invitation = (PlaydateInvitation) item;

        if (invitation.relavantFor == invitation.HostChildId.Id) {
            cancelInvitation(invitation);
        } else {
            Intent intent = new Intent(getActivity(), CommentActivity.class);

            intent.putExtra("playdate", invitation);
            startActivityForResult(intent, 230);
        }
    }

    @Override
    public void itemClicked(HistoryItemView v, int position) {
        //  Item was clicked (e.g. NOT the archive/delete button)

    }

    @Override
    public void onPause() {
        super.onPause();

        if (Profile.getInstance().id != 0 && adapter != null) {
            adapter.uploadAndEmptyDeleteQueue();
        }
    }

    /**
     * Builds a create payload from the invitation, sets Canceled and posts it. The list is
     * refetched whether the post succeeds or fails.
     */
    private void cancelInvitation(PlaydateInvitation invitation) {
        VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());

        PlaydateInvitationCreate create = PlaydateInvitationCreate.getCreateFromInvitation(invitation);
        create.Canceled = true;

        handles.postPlaydateInvitation(create, new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                fetchData();
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                fetchData();
            }
        });
    }

    /**
     * Reuses the Id of this invitee's existing answer if there is one, and otherwise leaves it at
     * 0. For example, with an answer for InviteeId 5 holding Id 12 and relavantFor 5, the new
     * answer gets Id 12. The parent id comes from the current profile.
     */
    private PlaydateAnswer getPlaydateAnswer(PlaydateInvitation invitation, String comment, PlaydateAnswer.AnswerType answerType) {
        PlaydateAnswer answer = new PlaydateAnswer();

        int id = 0;

        for (PlaydateAnswer existing : invitation.Answers)
            if (existing.InviteeId == invitation.relavantFor) {
                id = existing.Id;
                break;
            }

        answer.InviteeId = invitation.relavantFor;
        answer.InviteeParentId = Profile.getInstance().id;
        answer.Answer = answerType;
        answer.Comment = comment;
        answer.Id = id;

        return answer;
    }

    public void init() {

    }

    /**
     * newInstance calls init on the new fragment, and init does nothing.
     */
    public static PlaydateFragment newInstance() {
        PlaydateFragment fragment = new PlaydateFragment();
        fragment.init();
        return fragment;
    }

    /**
     * With no playdateItem, one request goes out per child and childCount counts the outstanding
     * answers. A failed request counts down as an answer with no invitations.
     */
    private void fetchData() {
        if (playdateItem == null) {
            startSpinner();
            VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
            adapter.clear();
            for (final Child child : Profile.getInstance().getChildList()) {
                handles.getPlaydates(child.id, new NetworkListener<PlaydateInvitation[]>() {
                    @Override
                    public void acceptResponse(PlaydateInvitation[] response) {
                        // Each invitation is tagged with the child it was fetched for. The swipe
                        // handlers later compare this value with the host child and use it as the
                        // invitee id.
                        for (PlaydateInvitation p : response) p.relavantFor = child.id;

                        adapter.addItems(response);

                        childCount--;
                        // Only the last answer to arrive notifies the adapter, records through
                        // AppCacheUtils whether any invitations were found, sets the empty view
                        // when there are none, and stops the spinner. The counter is then reset so
                        // the next fetch can count down again. For example, with three children it
                        // goes 3, 2, 1, 0 and then back to 3.
                        if (childCount == 0) {
                            adapter.notifyDataSetChanged();
                            childCount = Profile.getInstance().getChildList().size();
                            AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() != 0);
                            if (adapter.getItemCount() == 0) history.setEmptyView(empty);
                            stopSpinner();
                        }
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] data) {
                        // A failed request is treated as an empty answer, so the countdown still
                        // reaches zero and the spinner still stops.
                        acceptResponse(new PlaydateInvitation[0]);
                    }
                });
            }
            // With no children no callback ever runs, so the spinner has to be stopped here.
            if (Profile.getInstance().getChildList().isEmpty()) stopSpinner();
        } else {
            // Counts the single invitation as one answer, using the same bookkeeping as the
            // per-child branch. With one child the counter goes 1 to 0 and the finishing steps
            // run. With more children it only decrements. The spinner is stopped either way by the
            // call after this block.
            adapter.clear();

            PlaydateInvitation[] items = {playdateItem};
            for (PlaydateInvitation p : items) p.relavantFor = playdateItem.relavantFor;

            adapter.addItems(items);

            childCount--;
            if (childCount == 0) {
                adapter.notifyDataSetChanged();
                childCount = Profile.getInstance().getChildList().size();
                AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() != 0);
                if (adapter.getItemCount() == 0) history.setEmptyView(empty);
                stopSpinner();
            }
            stopSpinner();
        }
    }

}
