/*
 * Loads one kind of per-child history and shows it in a single list through HistoryAdapter.
 * fetchData sends one request per child, and a listener made by add handles each answer. A fetch
 * counter drops late answers from an older fetch, and an answer counter stops the refresh spinner
 * after the last child has replied. For contacts, a FilterDataItem search row sits first in the
 * list, and filterContacts rebuilds the rows below it from a sorted copy of all contacts. The
 * fragment is also the swipe callback, and onPause tells the adapter to upload and empty its
 * delete queue.
 */
package dk.velberel.bnet.fragments;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.image.MediaSource;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.sharedmenu.ContactItem;
import dk.velberel.bnet.sharedmenu.FilterDataItem;
import dk.velberel.bnet.sharedmenu.GenericSimpleItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.sharedmenu.ISwipeableAdapter;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One history list of all the children, on HistoryAdapter: vacations, illnesses or daily messages
 * (a row that allows it is swiped left to delete, with undo), the contact cards of the children's
 * groups (searchable; a tap folds a card open), relay consents (ticked on the row) or questionnaires
 * (a tap opens the first attachment).
 */
public class HistoryListFragment extends BaseFragment implements HistoryAdapter.OnItemClick, ISwipeableAdapter {

    /**
     * Selects which request fetchData sends for each child; it travels in the arguments as a
     * Serializable.
     */
    public enum Kind { VACATIONS, ILLNESSES, DAILY_MESSAGES, CONTACTS, RELAY_LOGS, QUESTIONNAIRES }

    private Kind kind;
    /**
     * A string resource id for the top bar title, not the text itself.
     */
    private int title;
    /**
     * Given to the adapter when it is built. fetchData puts the search row into it, and
     * filterContacts edits it in place and then notifies the adapter by range.
     */
    private final List<ListItem> list = new ArrayList<>();
    /**
     * Every contact from the current fetch, kept apart from list so a search can bring back rows
     * that an earlier query filtered out.
     */
    private final List<Contact> contacts = new ArrayList<>();
    private final FilterDataItem filter = new FilterDataItem();
    private HistoryAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Number of the newest fetch. Each listener compares the number it was created with against
     * this value.
     */
    private int fetches;
    /**
     * Children of the newest fetch whose answer, success or error, is still pending.
     */
    private int answers;

    /**
     * The kind and title are kept in the arguments, so that the system can make the list again.
     */
    public static HistoryListFragment newInstance(Kind kind, int title) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("kind", kind);
        arguments.putInt("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back from the arguments, so a fragment recreated by the system gets the same kind
        // and title.
        kind = (Kind) requireArguments().getSerializable("kind");
        title = requireArguments().getInt("title");
        View view = inflater.inflate(R.layout.fragment_illness, container, false);
        topbar = view.findViewById(R.id.dual_header_top_bar);
        setupTopbar(getString(title), false, false);
        // Nothing is added from this list, so the layout's floating button is hidden.
        view.findViewById(R.id.fragment_illness_fab).setVisibility(View.GONE);
        swipeContainer = view.findViewById(R.id.dual_header_history_layout);
        // Pull to refresh starts a new fetch, which replaces any fetch still running.
        swipeContainer.setOnRefreshListener(this::fetchData);

        EmptyRecyclerView history = view.findViewById(R.id.dual_header_history_container);
        history.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, Profile.getInstance().getChildList());
        history.setAdapter(adapter);
        history.setEmptyView(view.findViewById(R.id.dual_header_empty));
        adapter.setOnItemClickedListener(this);
        // The fragment itself answers the swipe callbacks further down, through ISwipeableAdapter.
        new ItemTouchHelper(new GenericSimpleItemTouchHelperCallback(this)).attachToRecyclerView(history);
        filter.setFilterListener(this::filterContacts);

        // The first fetch runs as the view is made. normalResume is empty, so later loads come
        // only from pull to refresh.
        fetchData();
        return view;
    }

    @Override
    public void normalResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rows swiped away are queued in the adapter; leaving the screen sends that queue and
        // empties it.
        adapter.uploadAndEmptyDeleteQueue();
    }

    /**
     * Asks for each child's rows; the list shows once every child's answer is in.
     */
    private void fetchData() {
        // A new number makes every listener of an earlier fetch ignore its answer. Example: fetch
        // 1 is still out when pull to refresh starts fetch 2; a late answer tagged 1 no longer
        // equals fetches and is dropped.
        final int fetch = ++fetches;
        swipeContainer.setRefreshing(true);
        adapter.clear();
        contacts.clear();
        // The search row is added to the head of list, and filterContacts relies on it sitting at
        // index 0.
        if (kind == Kind.CONTACTS) {
            list.add(filter);
        }
        List<Child> children = Profile.getInstance().getChildList();
        // One answer is expected per child, and answered counts down from this value.
        answers = children.size();
        VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
        for (Child child : children) {
            switch (kind) {
                case VACATIONS:
                    handles.getVacations(child.id, add(fetch, child));
                    break;
                case ILLNESSES:
                    handles.getIllnesses(child.id, add(fetch, child));
                    break;
                case DAILY_MESSAGES:
                    handles.getDailyMessages(child.id, add(fetch, child));
                    break;
                case CONTACTS:
                    handles.getContacts(child.id, add(fetch, child));
                    break;
                case RELAY_LOGS:
                    handles.getRelayLogs(child.id, add(fetch, child));
                    break;
                case QUESTIONNAIRES:
                    handles.getQuestionnaires(child.id, add(fetch, child));
                    break;
            }
        }
    }

    /**
     * Adds one child's rows (a questionnaire learns whose it is); answers of an older fetch are
     * dropped.
     */
    private <T extends ListItem> NetworkListener<T[]> add(final int fetch, final Child child) {
        return new NetworkListener<T[]>() {
            @Override
            public void acceptResponse(T[] items) {
                // An answer to a superseded fetch changes nothing, not even the counter, which now
                // belongs to the newest fetch.
                if (fetch != fetches) {
                    return;
                }
                for (T item : items) {
                    // A questionnaire is told the id of the child it was fetched for. Contacts are
                    // also copied into the contacts list that searches use.
                    if (item instanceof Questionnaire) {
                        ((Questionnaire) item).setUserId(child.id);
                    } else if (item instanceof Contact) {
                        contacts.add((Contact) item);
                    }
                }
                // Rows are handed over as they arrive; answered calls notifyDataSetChanged once
                // the last child has replied.
                adapter.addItems(items);
                answered();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                // A failed child still counts as answered, so one error cannot keep the spinner
                // on; only that child's rows are missing.
                if (fetch == fetches) {
                    answered();
                }
            }
        };
    }

    private void answered() {
        // Example: with three children answers starts at 3, and the third reply, success or error,
        // takes it to 0 and ends the load.
        if (--answers == 0) {
            // Only the search copy is sorted. Rows already in list keep their arrival order until
            // the first search rebuilds them.
            Collections.sort(contacts);
            adapter.notifyDataSetChanged();
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Shows the contact cards whose child or grown-up names hold the query, under the search row.
     */
    private void filterContacts(String query) {
        // Everything after the search row at index 0 is counted, removed and then refilled from
        // the matching contacts. Example: the search row plus 5 cards gives shown 5, so positions
        // 1 to 5 are removed; if 2 contacts match, a range of 2 is inserted at position 1.
        int shown = list.size() - 1;
        list.subList(1, list.size()).clear();
        adapter.notifyItemRangeRemoved(1, shown);
        for (Contact contact : contacts) {
            if (contact.containsString(query)) {
                list.add(contact);
            }
        }
        adapter.notifyItemRangeInserted(1, list.size() - 1);
    }

    @Override
    public void itemClicked(HistoryItemView view, int position) {
        // A contact card folds open or shut in place, and a questionnaire row downloads its first
        // attachment and opens it. Other rows ignore the tap.
        if (view instanceof ContactItem) {
            ((ContactItem) view).toggleFolding();
        } else if (adapter.getItem(position) instanceof Questionnaire) {
            BaseAttachment[] attachments = ((Questionnaire) adapter.getItem(position)).getAttachments();
            if (attachments != null && attachments.length > 0) {
                // The file URL is filled from the placeholder map, using the attachment's Id as
                // the object id and MediaSource.None as the media type.
                HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
                map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(attachments[0].Id));
                map.put(UrlHandler.FormatTypes.NemBornMediaType, MediaSource.None.name());
                new FileAttachmentDownloadManager(getContext()).downloadFileAndLaunch(attachments[0],
                        UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(map));
            }
        }
    }

    // Swipes (GenericSimpleItemTouchHelperCallback): a row that allows it slides left over its
    // negative background and is then deleted with undo.

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows only left swipes, and only on rows that report themselves swipeable. A value of 0
        // turns off both dragging and swiping for the other rows.
        return ((HistoryItemView) viewHolder).isSwipeable() ? ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT) : 0;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        HistoryItemView row = (HistoryItemView) viewHolder;
        row.getNegativeBackground();
        // Only the main container follows the finger, so the row's background shows through as it
        // slides.
        row.getMainContainer().setTranslationX(dX);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        ((HistoryItemView) viewHolder).onItemClear();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction) {
        // The adapter handles the dismissal by position; onPause later sends the queued deletions.
        adapter.onItemDismiss(position);
    }
}
