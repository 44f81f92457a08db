/*
 * Shows one mail folder in a RecyclerView and turns row actions into server calls. mDataset holds
 * the messages. Tapping a row opens its details fragment, and for an unopened message with badge
 * counts loaded it lowers the inbox badge. The archive callback removes the row and calls the
 * server at once. The delete callback hands the position to DeleteWithUndo. executeDeleteQueue and
 * addUndoItems are this class's IDeleteWithUndo callbacks: the first sends each queued item to the
 * server, the second puts items back in newest-first order. SlideType.RESTORE switches each server
 * call to its restore or delete form.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.badges.BadgeHelper;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;
import dk.velberel.bnet.fragments.mail.PostMessageDetailsFragment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.DeleteWithUndo;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.OnDetailsSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PostBoxAdapter extends RecyclerView.Adapter<PostMessageView> implements IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo {

    private final Context mContext;
    private final SlideType mSlideType;
    /**
     * Changes made straight to this list reach the screen only after a notify call.
     */
    public ArrayList<PostMessage> mDataset = new ArrayList<>();
    private final OnDetailsSwitch mOnDetailsSwitch;
    private final DeleteWithUndo deleteWithUndo;
    private VolleyFeedHandles feedHandles;


    public PostBoxAdapter(Context context, SlideType slideType, OnDetailsSwitch onDetailsSwitch, RelativeLayout rootLayout) {
        mContext = context;
        mSlideType = slideType;
        mOnDetailsSwitch = onDetailsSwitch;

        deleteWithUndo = new DeleteWithUndo(context, this, rootLayout);
    }

    /**
     * Created on first use rather than in the constructor, then reused for every later request.
     */
    private VolleyFeedHandles getVolley(){
        if (feedHandles == null) {
            feedHandles = new VolleyFeedHandles(mContext);
        }
        return feedHandles;
    }

    @Override
    public PostMessageView onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.post_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        v.setLayoutParams(lp);
        // RESTORE mode gives the swipe layer the redo icon and restore colour; every other mode
        // gets the archive icon and colour.
        return new PostMessageView(v, mSlideType == SlideType.RESTORE ? R.drawable.redoswipe : R.drawable.archiveswipe, mSlideType == SlideType.RESTORE ? R.color.restore_background : R.color.archive_background);
    }

    private PostMessage getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public void onBindViewHolder(final PostMessageView holder, final int position) {
        holder.init(getItem(position), mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Fragment fragment = PostMessageDetailsFragment.newInstance();

                Bundle bundle = new Bundle();
                // Reads the holder's position at click time, not the bound position, because rows
                // removed or added since binding shift the indexes.
                PostMessage mail = getItem(holder.getAdapterPosition());
                // Only an unopened message lowers the badge, and only once badge counts are
                // loaded; mContext must be a BNetActivity or the cast throws ClassCastException.
                if (Profile.getInstance().getBadgeCounts() != null && !mail.MailOpened) {
                    BadgeHelper.removeBadgeCountFromInbox();
                    ((BNetActivity) mContext).setupBadges();
                }
                // The whole message travels to the details fragment under the key "item", which
                // putSerializable accepts because PostMessage is Serializable.
                bundle.putSerializable("item", mail);

                fragment.setArguments(bundle);

                mOnDetailsSwitch.switchToDetails(fragment);
            }
        });
    }

    public void add(PostMessage item) {
        mDataset.add(item);
        notifyDataSetChanged();
    }

    public void addAll(PostMessage[] items) {
        Collections.addAll(mDataset, items);
        notifyDataSetChanged();
    }

    @Override
    public void addUndoItems(List<Object> items) {

        // The double cast reads the interface's List<Object> as PostMessage; any other element
        // type throws ClassCastException inside the loop.
        for (PostMessage item : (List<PostMessage>) (List<?>) items) {
            mDataset.add(item);
        }

        // Newest first, so restored items return to their place: a message sent later compares as
        // -1 and sorts above an older one. Equal times compare as 0 and keep their order, since
        // Collections.sort is stable.
        Collections.sort(mDataset, new Comparator<PostMessage>() {

            @Override
            public int compare(PostMessage lhs, PostMessage rhs) {
                return lhs.TimeStamp.after(rhs.TimeStamp) ? -1 : (
                    lhs.TimeStamp.before(rhs.TimeStamp) ? 1 : 0
                );
            }
        });

        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public void executeDeleteQueue(final List<Object> itemsToDelete) {
        // Each message gets its own request. Outside RESTORE mode the mail moves to folder 3, and
        // in RESTORE mode deleteMail is called. Responses and errors go to empty listeners, so the
        // local list does not change on either.
        if (itemsToDelete != null && itemsToDelete.size() > 0) {
            for (PostMessage mail : (List<PostMessage>) (List<?>) itemsToDelete) {
                if (mSlideType != SlideType.RESTORE) {
                    getVolley().putMailMove(mail.MailId, 3, new NetworkListener<JSONObject>() {
                        @Override
                        public void acceptResponse(JSONObject response) {

                        }

                        @Override
                        public void onError(String error, int code, byte[] response) {

                        }
                    });
                }
                else {
                    getVolley().deleteMail(mail.MailId, new NetworkListener<String>() {
                        @Override
                        public void acceptResponse(String response) {
                        }

                        @Override
                        public void onError(String error, int code, byte[] response) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onItemArchive(int position) {
        // The row is removed and animated before the request returns, and the request's result is
        // not checked afterward.
        PostMessage postMessage = mDataset.get(position);
        mDataset.remove(position);

        notifyItemRemoved(position);
        // In RESTORE mode this action calls putMailUndo; otherwise it moves the mail to
        // PostBoxFragment.ARCHIVE.
        if (mSlideType == SlideType.RESTORE) {
            getVolley().putMailUndo(postMessage.MailId, new NetworkListener<JSONObject>() {
                @Override
                public void acceptResponse(JSONObject response) {

                }

                @Override
                public void onError(String error, int code, byte[] response) {

                }
            });
        } else {
            getVolley().putMailMove(postMessage.MailId, PostBoxFragment.ARCHIVE, new NetworkListener<JSONObject>() {
                @Override
                public void acceptResponse(JSONObject response) {

                }

                @Override
                public void onError(String error, int code, byte[] response) {

                }
            });
        }

    }

    @Override
    public void onItemDelete(int position) {
        // The row is not removed here; DeleteWithUndo takes the position, and the server call
        // comes later through executeDeleteQueue.
        deleteWithUndo.addItemToRemoveList(position);

    }

    @Override
    public void itemsRemovedNotYetDeleted() {

    }

    /**
     * Unlike add and clear, this sends no notify, so the RecyclerView keeps showing the row until
     * a later refresh.
     */
    public void remove(PostMessage mail) {
        mDataset.remove(mail);
    }

    public void uploadAndEmptyDeleteQueue() {
        deleteWithUndo.executeQueue();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public List<?> getDataset() {
        return mDataset;
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }


}
