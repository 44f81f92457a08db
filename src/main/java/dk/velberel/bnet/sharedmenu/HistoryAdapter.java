/*
 * Feeds the history RecyclerView from one mutable list of ListItem, choosing a layout and a holder
 * class for each item type and sorting the list as items are added. Swiped rows go through a
 * DeleteWithUndo helper that is built with this adapter as its callback. Dismissed positions are
 * queued there, undo puts items back and re-sorts, and the delete queue sends absences and daily
 * messages to the server. Archive swipes, delete swipes and row taps are passed to optional
 * listeners. The list given to the constructor is used as it is, so the caller shares it with the
 * adapter.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriodView;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodView;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.postutils.IPostTouchHelperAdapter;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemView> implements ItemTouchHelperAdapter, IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo {

	private List<ListItem> mDataset;
	private final Context mContext;
	private OnItemClick mListener;
	private SwipeListener mSwipeListener;

	private final DeleteWithUndo deleteWithUndo;
	private List<Child> childrenWithAccess;


	public interface SwipeListener {
		void onItemDelete(ListItem item, int position);
		void onItemArchive(ListItem item, int position);
	}

	public interface OnItemClick {
		void itemClicked(HistoryItemView view, int position);
	}

	public HistoryAdapter(List<ListItem> dataset, Context context, RelativeLayout undoContainer, List<Child> childrenWithAccess) {
		this.mDataset = dataset;
		mContext = context;
		this.childrenWithAccess = childrenWithAccess;

		deleteWithUndo = new DeleteWithUndo(context, this, undoContainer);
	}

	/**
	 * viewType is the ListItem.type ordinal from getItemViewType, so values()[viewType] recovers
	 * the type; for example, CONTACT maps to history_contact. Holiday and vacation periods share
	 * one layout but get different holders in getView.
	 */
	private int getLayout(int viewType) {
		ListItem.type type = ListItem.type.values()[viewType];
		switch (type) {
			case TEXT:
				return R.layout.history_text_item_view;
			case FILTERFIELD:
				return R.layout.history_filter_view;
			case PLAYDATE:
				return R.layout.history_playdate_item;
			case DAILYMESSAGE:
				return R.layout.history_dailymessage_item;
			case HOLIDAYPERIOD:
			case VACATIONPERIOD:
				return R.layout.history_holiday_period_item;
			case ILLNESS:
				return R.layout.history_illness_item;
			case VACATION:
				return R.layout.history_vacation_item;
			case CONTACT:
				return R.layout.history_contact;
			case RELAYLOG:
				return R.layout.history_relaylog_item;
			case QUESTIONAIRE:
				return R.layout.history_questionaire_item;
			case PAGER:
				return R.layout.pickup_row_pager;
		}
		return 0;
	}

	/**
	 * Must stay in step with getLayout, because each holder looks up the view ids of the layout
	 * chosen there. PAGER rows get a holder whose init binds nothing.
	 */
	private HistoryItemView getView(int viewType, View v) {
		ListItem.type type = ListItem.type.values()[viewType];
		switch (type) {
			case TEXT:
				return new TextItemView(v, mContext);
			case FILTERFIELD:
				return new FilterItem(v, mContext);
			case PLAYDATE:
				return new PlaydateView(v, mContext);
			case DAILYMESSAGE:
				return new DailyMessageItem(v, mContext);
			case HOLIDAYPERIOD:
				return new HolidayPeriodView(v, mContext);
			case VACATIONPERIOD:
				return new VacationPeriodView(v, mContext);
			case ILLNESS:
				return new IllnessItem(v, mContext);
			case VACATION:
				return new VacationItem(v, mContext);
			case CONTACT:
				return new ContactItem(v, mContext);
			case QUESTIONAIRE:
				return new QuestionaireItem(v, mContext);
			case RELAYLOG:
				return new RelayLogItem(v, mContext);
			case PAGER:
				return new HistoryItemView(v, mContext) {
					@Override
					public void init(ListItem item) {
					}
				};
		}
		return null;
	}

	/**
	 * Sorts by the items' own compareTo but does not notify, so the caller must refresh the view.
	 */
	public void addItem(ListItem item) {
		mDataset.add(item);
		Collections.sort(mDataset);
	}

	/**
	 * A null or empty array changes nothing. As in addItem, no change is sent to the view.
	 */
	public synchronized void addItems(ListItem[] items) {
		if (items != null && items.length > 0) {
			Collections.addAll(mDataset, items);
			Collections.sort(mDataset);
		}
	}

	@Override
	public void addUndoItems(List<Object> items) {
		// The double cast treats the undo helper's Object list as ListItems, so any other kind of
		// object fails with a ClassCastException in this loop.
		for (ListItem item : (List<ListItem>) (List<?>) items) {
			mDataset.add(item);
		}
		// Sorts by start date rather than natural order; an item without one (the filter field) goes first.
		Collections.sort(mDataset, new Comparator<ListItem>() {
			@Override
			public int compare(ListItem o1, ListItem o2) {
				// Example: the filter row, which has no start date, against an illness starting on
				// the 3rd gives -1. Two items starting on the 1st and the 3rd also give -1, at the
				// next line.
				if (o1.getFrom() == null || o2.getFrom() == null) {
					return o1.getFrom() == null ? (o2.getFrom() == null ? 0 : -1) : 1;
				}
				return o1.getFrom().after(o2.getFrom()) ? 1 : o1.getFrom().before(o2.getFrom()) ? -1 : 0;
			}
		});
		notifyDataSetChanged();
	}

	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
	}

	@Override
	public void executeDeleteQueue(List<Object> objectsToBeDeleted) {
		// A null or empty queue sends nothing.
		if (objectsToBeDeleted != null && objectsToBeDeleted.size() > 0) {
			VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(mContext);
			for (ListItem item : (List<ListItem>) (List<?>) objectsToBeDeleted) {
				// Only absences and daily messages are deleted on the server; other types are only
				// removed from the list. An absence the server did not delete comes back, with an error.
				if (item instanceof Vacation || item instanceof Illness) {
					volleyFeedHandles.deleteAbsense(item.getId(), new NetworkListener<String>() {
						@Override
						public void onError(String error, int errorCode, byte[] errorBytes) {
							// Puts the item back through the same re-sorting undo path, which also
							// refreshes the view.
							addUndoItems(Collections.<Object>singletonList(item));
							Toast.makeText(mContext, R.string.general_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void acceptResponse(String s) {

						}
					});

				} else if (item instanceof DailyMessage) {
					volleyFeedHandles.deleteDailyMessage((DailyMessage) item);
				}
			}
		}
	 }

	@Override
    public void onItemArchive(int position) {
	    // Both swipe callbacks pass the item and its position to the listener, and do nothing when
	    // no listener is set.
	    if (mSwipeListener != null) {
		    mSwipeListener.onItemArchive(mDataset.get(position), position);
	    }
    }

    @Override
    public void onItemDelete(int position) {
	    if (mSwipeListener != null) {
		    mSwipeListener.onItemDelete(mDataset.get(position), position);
	    }
    }

    @Override
	public RecyclerView.Adapter<?> getAdapter() {
		return this;
	}

	@Override
	public void onItemDismiss(int position) {
		// Only queues the position with DeleteWithUndo; this method does not change the list.
		deleteWithUndo.addItemToRemoveList(position);
	}

	@Override
	public List<?> getDataset() {
		return mDataset;
	}



	public ListItem getItem(int position) {
		return mDataset.get(position);
	}

	public void setOnItemClickedListener(OnItemClick listener) {
		mListener = listener;
	}

	public void setSwipeListener(SwipeListener listener) {
		mSwipeListener = listener;
	}

	public void uploadAndEmptyDeleteQueue() {
		// Asks DeleteWithUndo to run its queue now.
		deleteWithUndo.executeQueue();
	}

	@Override
	public void itemsRemovedNotYetDeleted() {
	}

	/**
	 * Rebinds the item at the given position.
	 * @param position position to be reset
	 */
	public void resetItemAt(int position) {
		notifyItemChanged(position);
	}

	public void removeItemAtPosition(int position) {
		// A full refresh rebinds every row, so each click listener picks up its shifted position.
		mDataset.remove(position);
		notifyDataSetChanged();
	}

	public void addItems(Collection<ListItem> items) {
		// Unlike the other add methods, this one neither sorts the list nor notifies the view.
		mDataset.addAll(items);
	}

	@Override
	public void onBindViewHolder(final HistoryItemView holder, final int position) {
		holder.init(getItem(position));
		// The listener keeps the position from bind time. It stays correct only because list
		// changes here are followed by a full rebind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemClicked(holder, position);
				}
			}
		});
	}

	@Override
	public HistoryItemView onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		final View v = LayoutInflater.from(parent.getContext())
				.inflate(getLayout(viewType), parent, false);

		// Add bottom margin of 20dp between cards
		ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
		// The params are set again after the margin change so the view uses them. The cast holds
		// because inflating with the RecyclerView as parent gives RecyclerView's LayoutParams.
		lp.setMargins(0, 0, 0, Converter.dpToPx(parent.getContext(), 20));
		v.setLayoutParams(lp);
		return getView(viewType, v);
	}

	@Override
	public int getItemViewType(int position) {
		// The enum ordinal is the key that getLayout and getView decode.
		return mDataset.get(position).getType().ordinal();
	}

	// Return the size of your data set (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}


}
