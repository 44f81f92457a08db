/*
 * Shows one feed item in full: getRealView inflates the layout, reads the item from the fragment
 * arguments, and then fills the header, the photo collage, the attachment gallery and any content
 * that depends on the item's runtime type. The type-specific content is a weekly meal plan text,
 * overview rows, an activity view, or per-child conference time choosers with a booking button.
 * Tapping the header's attachment entry opens a dialog of filenames, and the chosen file is
 * downloaded through FileAttachmentDownloadManager. The fields are filled once in getRealView and
 * shared by all later methods, and lastWhich links a dialog choice to a retry after a permission
 * result.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.Timeslot;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.views.ChildTimeChooserView;
import dk.velberel.bnet.feed.dialoggallery.DialogGalleryView;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.feed.model.FeedAttachment;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.feed.model.OverviewFeedItem;
import dk.velberel.bnet.feed.model.OverviewSubType;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.DetailsContentHeader;
import dk.velberel.bnet.feed.views.OverviewRowView;
import dk.velberel.bnet.feed.views.SubActivityView;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailsFragment extends BaseFragment {
    private CollageView collageView;
    private DetailsContentHeader detailsContentHeader;
    /**
     * Set only in getRealView; the other methods cast it to the subtype they need, so they rely on
     * its runtime type.
     */
    private FeedItem feedItem;
    private LinearLayout detailsContainerLayout;
    private DialogGalleryView dialogGalleryView;
    private View mainView;
    private MenuTopbar topbar;
    /**
     * Created in getRealView only when a feed item is present, so the download paths assume it
     * exists.
     */
    private FileAttachmentDownloadManager attachmentManager;
    // Index of the last chosen attachment, retried after a permission result
    private int lastWhich = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks the views up in mainView, so it only works after the layout has been inflated in
     * getRealView.
     */
    private void initViews() {
        detailsContentHeader = mainView.findViewById(R.id.fragment_details_header);
        // Set here, before setupViews calls initDetails, so the header already has the flag when
        // it builds its content.
        detailsContentHeader.shouldFilterMediaFromAttachments = true;
        collageView = mainView.findViewById(R.id.fragment_details_collage);
        detailsContainerLayout = mainView.findViewById(R.id.fragment_details_container);
        dialogGalleryView = mainView.findViewById(R.id.dialog_gallery_container);
        topbar= mainView.findViewById(R.id.fragment_details_top);
    }


    /**
     * Picks the extra content by the item's runtime type; a type that none of these branches
     * checks for adds nothing.
     */
    private void handleFeedItemType() {
        if (feedItem instanceof MealPlanFeedItem) {
            MealPlanFeedItem mealPlan = (MealPlanFeedItem) feedItem;
            String description = "";
            // Walks indexes 0 to 6 and also uses each one to index R.array.days, so that array
            // needs at least seven entries.
            for (int i = 0; i < 7; i++) {
                String lunch = mealPlan.getLunchString(i);
                String afternoon = mealPlan.getAfternoonString(i);
                String breakfast = mealPlan.getBreakfastString(i);
                String dinner = mealPlan.getDinnerString(i);

                String lunchLabel = context.getString(R.string.feed_item_meal_plan_lunch);
                String afternoonLabel = context.getString(R.string.feed_item_meal_plan_afternoon);
                String breakfastLabel = context.getString(R.string.feed_item_meal_plan_breakfast);
                String dinnerLabel = context.getString(R.string.feed_item_meal_plan_dinner);

                // A day with all four meals empty is skipped, name included. If day 2 has only
                // lunch "Pasta", it adds "\n<day 2 name>\n<lunch label> Pasta\n".
                if (!TextUtils.isEmpty(lunch) || !TextUtils.isEmpty(afternoon) || !TextUtils.isEmpty(breakfast) || !TextUtils.isEmpty(dinner)) {
                    description += "\n" + context.getResources().getStringArray(R.array.days)[i];
                    if (!TextUtils.isEmpty(breakfast)) {
                        description += "\n" + breakfastLabel + " " + breakfast;
                    }
                    if (!TextUtils.isEmpty(lunch)) {
                        description += "\n" + lunchLabel + " " + lunch;
                    }
                    if (!TextUtils.isEmpty(afternoon)) {
                        description += "\n" + afternoonLabel + " " + afternoon;
                    }
                    // Both branches end a shown day with a newline, which leaves a blank line
                    // before the next day's name.
                    if (!TextUtils.isEmpty(dinner)) {
                        description += "\n" + dinnerLabel + " " + dinner + "\n";
                    } else {
                        description += "\n";
                    }
                }
            }

            // The extra leading newline means a plan with no meals at all still sets
            // additionalContent to "\n".
            feedItem.additionalContent = "\n" + description;
        } else if (feedItem instanceof OverviewFeedItem) {
            OverviewFeedItem overview = (OverviewFeedItem) feedItem;
            // An overview item hides the header's second line and lists its sub-items as rows
            // instead.
            detailsContentHeader.setSecondHeaderVisibility(View.GONE);
            int i = 0;
            for (OverviewSubType subType : overview.getItems()) {
                OverviewRowView row = new OverviewRowView(getContext());
                row.init(subType, overview.getDisplayName());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row gets a 10dp left margin. Only the first row gets a top margin of 10dp
                // times -2, so -20dp, which pulls it up over the space above.
                layoutParams.setMargins(Converter.dpToPx(getContext(), 10), i == 0 ? Converter.dpToPx(getActivity(), 10) * -2 : 0, 0, 0);
                row.setLayoutParams(layoutParams);
                detailsContainerLayout.addView(row);
                i++;
            }
        } else if (feedItem instanceof ActivityFeedItem) {
            SubActivityView activityView = new SubActivityView(getActivity());
            activityView.initData((ActivityFeedItem) feedItem);
            detailsContainerLayout.addView(activityView);
        } else if (feedItem instanceof ConferenceFeedItem) {
            addTimeslotChoosers((ConferenceFeedItem) feedItem);
        }
    }

    /**
     * One time chooser per child, offering the free times and the child's own, and a button that
     * books each chosen time at the backend.
     */
    private void addTimeslotChoosers(final ConferenceFeedItem conference) {
        final List<ChildTimeChooserView> choosers = new ArrayList<>();
        // One chooser per child in the Profile singleton; with no children, only the book button
        // is added.
        for (Child child : Profile.getInstance().getChildList()) {
            List<Timeslot> slots = new ArrayList<>();
            for (Timeslot timeslot : conference.Timeslots) {
                // A child is offered the free slots plus any slot already held by that child. With
                // A free, B held by child 5 and C held by child 7, child 5 sees A and B, and child
                // 7 sees A and C.
                if (!timeslot.Occupied || timeslot.ChildId == child.id) {
                    slots.add(timeslot);
                }
            }
            ChildTimeChooserView chooser = new ChildTimeChooserView(context);
            chooser.init(child, slots.toArray(new Timeslot[0]));
            detailsContainerLayout.addView(chooser);
            choosers.add(chooser);
        }
        Button book = new Button(context);
        book.setText(R.string.feed_conference_book);
        // Sends one request per chooser that has a selection and skips the others. Each request
        // reports on its own, so booking for two children shows two toasts or alerts.
        book.setOnClickListener(v -> {
            for (ChildTimeChooserView chooser : choosers) {
                if (chooser.hasSelected()) {
                    new VolleyFeedHandles(context).postConferenceTimeslot(conference.Id, chooser.getSelectedTimeslot().Id,
                            chooser.getChild().id, new NetworkListener<String>() {
                                @Override
                                public void acceptResponse(String response) {
                                    Toast.makeText(context, R.string.feed_conference_booked, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(String error, int statusCode, byte[] data) {
                                    // Only the status code is shown, as text; the error string and
                                    // response data are not used.
                                    AlertManager.showErrorCode(context, String.valueOf(statusCode));
                                }
                            });
                }
            }
        });
        detailsContainerLayout.addView(book);
    }

    /**
     * Indexes getAttachments directly, so whichIndex must be in range and the item must implement
     * IAttachmentFeedItem.
     */
    private void setupDownload(int whichIndex) {
        BaseAttachment attachments[] = ((IAttachmentFeedItem) feedItem).getAttachments();
        BaseAttachment baseAttachment = attachments[whichIndex];
        // The link is the base URL's attachment path followed by the attachment Id.
        String downloadLink = Config.getBaseUrl() + "/attachment/" + baseAttachment.Id;
        attachmentManager.downloadFileAndLaunch(baseAttachment, downloadLink);

    }

    /**
     * Builds the same kind of link as the index overload, but takes the attachment straight from
     * the dialog.
     */
    private void setupDownload(FeedAttachment attachment) {
        String downloadLink = Config.getBaseUrl() + "/attachment/" + attachment.Id;
        attachmentManager.downloadFileAndLaunch(attachment, downloadLink);
    }

    private void setupViews() {
        // The listener opens the filename dialog each time the header's attachment entry is
        // tapped.
        detailsContentHeader.initDetails(feedItem, new DetailsContentHeader.AttachmentClickListener() {
            @Override
            public void onAttachmentClick() {
              buildDialog();
            }
        }, true);

        collageView.initCollage(feedItem.mediaItems);
        handleDialogGallery();
    }

    private void buildDialog() {
        // Dialog positions refer to this filename list, not to getAttachments, so the choice is
        // mapped back to an attachment by its title below.
        final List<String> filenames = attachmentManager.getNoneMediaFilenames(((IAttachmentFeedItem) feedItem).getAttachments());

        ViewUtils.createAndShowStringDialog(getContext(), getContext().getString(R.string.details_fragment_downloading_file), filenames, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int which) {
                FeedAttachment attachments[] = ((IAttachmentFeedItem) feedItem).getAttachments();
                FeedAttachment clickedItem = null;
                String fileName = filenames.get(which);
                // The loop does not stop early, so when several attachments share a title, the
                // last one is kept.
                for (FeedAttachment item : attachments) {
                    if (item.Title == fileName) {
                        clickedItem = item;
                    }
                }
                // The permission callback passes it to setupDownload(int), which indexes
                // getAttachments(): so the position there, -1 when no attachment matched.
                lastWhich = Arrays.asList(attachments).indexOf(clickedItem);
                if (clickedItem != null)
                {
                    setupDownload(clickedItem);
                }

            }
        });
    }

    /**
     * The gallery is shown only when the item has attachments and converting them gives a
     * non-empty media array; in every other case checked here it is set to GONE.
     */
    private void handleDialogGallery() {
        if (feedItem instanceof IAttachmentFeedItem) {
            if (((IAttachmentFeedItem) feedItem).getAttachments().length > 0) {
                dialogGalleryView.setVisibility(View.VISIBLE);
                FeedAttachment attachments[] = ((IAttachmentFeedItem) feedItem).getAttachments();
                MediaItem media[] = new MediaUtil().convertAttachmentsToMediaItems(attachments);
                dialogGalleryView.addMediaItems(media);
                // The view is made visible before the media are added, and is hidden again if the
                // conversion returned an empty array.
                if (media != null && media.length == 0) {
                    dialogGalleryView.setVisibility(View.GONE);
                }
            } else {
                dialogGalleryView.setVisibility(View.GONE);
            }
        } else {
            dialogGalleryView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores requestCode and grantResults and retries the last dialog choice whenever lastWhich
     * is not -1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lastWhich != -1)
        {
            setupDownload(lastWhich);
        }
    }

    /**
     * Nothing is refreshed on resume; the views keep the content built in getRealView.
     */
    @Override
    public void normalResume() {

    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the base class is given this view to show.
        mainView = inflater.inflate(R.layout.fragment_details, container, false);
        // The arguments must carry a Serializable FeedItem under "feeditem". If it is missing, the
        // bare layout is returned and none of the fields below are set.
        feedItem  = (FeedItem) getArguments().getSerializable("feeditem");
        if (feedItem == null) {
            return mainView;
        }

        attachmentManager = new FileAttachmentDownloadManager(getActivity());
        // initViews fills the fields that setupViews and handleFeedItemType use, so it must run
        // first. handleFeedItemType runs before the header is given the feed item, which shows
        // the additionalContent it sets.
        initViews();
        handleFeedItemType();
        setupViews();
        return mainView;
    }

    /**
     * Copies only the replies and the spots left into the held item, which must be an
     * ActivityFeedItem or the cast throws. No view is updated here, so anything already drawn
     * keeps the old values.
     */
    public void updateActivity(ActivityFeedItem baseFeedItem) {
        ((ActivityFeedItem) feedItem).Replies = baseFeedItem.Replies;
        ((ActivityFeedItem) feedItem).participantSpotsLeft = baseFeedItem.participantSpotsLeft;
    }
}
