/*
 * Displays a contact book conversation as a RecyclerView list: one row per message post, followed
 * by a single trailing "seen by" row. getItemViewType decides whether each post is drawn as the
 * signed-in user's own message or someone else's, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the post to that holder's bind method. Holders build their bubble,
 * attachment and progress child views at bind time, which is why recycling is switched off per
 * holder. Rows for other people's messages can toggle an asynchronous translation that redraws the
 * bubble when it finishes. updateMessages swaps in a new model and refreshes every row.
 */
package dk.velberel.bnet.contactbook.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.contactbook.customviews.ContactBookImageView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageBubbleView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageFileView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageProgressView;
import dk.velberel.bnet.contactbook.customviews.ContactBookSeenByView;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.translation.Translated;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.NBToolbox.StringUtil;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Adapter for Contact book message send view
 */
public class ContactBookMessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type for posts written by the signed-in user as a non-employee; getItemViewType returns
     * it and onCreateViewHolder uses it to pick the "me" layout.
     */
    private final static int VIEW_TYPE_USER_MESSAGE_ME = 0;
    private final static int VIEW_TYPE_USER_MESSAGE_OTHER = 1;

    private final static int VIEW_TYPE_SEEN_BY = 3;

    /**
     * Number of rows appended after the posts; getItemCount adds it, and positions from the post
     * count up to post count plus this value map to the seen-by row.
     */
    private final static int EXTRA_RECYCLE_VIEW_LIST_OBJECTS = 1;


    /**
     * Source of both the posts and the seen-by viewers; every position lookup reads it live, and
     * updateMessages replaces it as a whole.
     */
    private ContactBookModel mContactBook;
    private Context context;
    /**
     * Set by MyMessageHolder.bind whenever it binds a post flagged isLastMessage, so it holds the
     * progress view from the most recent such bind.
     */
    public ContactBookMessageProgressView mProgressView;

    public ContactBookMessageRecycleAdapter(ContactBookModel contactBook, Context context){
        mContactBook=contactBook;
        this.context=context;
    }

    /**
     * Picks a format by how old the date is, checking in order: today gives "HH:mm", yesterday
     * gives the localized "yesterday" word plus the time, up to seven days ago gives the weekday
     * name and time, the current year gives "EEE d MMM HH:mm", and older dates add the year. For
     * example, a post from today at 14:05 shows as "14:05".
     */
    private String getDateStringToPresent(Date d){
        if(DateUtil.isSameDay(new Date(), d)){
            return DateUtil.datePickerDateString(d, "HH:mm");
        }else if(DateUtil.isYesterday(d)){
            return context.getString(R.string.date_yesterday) + " " + DateUtil.datePickerDateString(d, "HH:mm");
        }else if(DateUtil.daysAgo(d) <= 7){
            return DateUtil.datePickerDateString(d, "EEEE HH:mm");
        }else if(DateUtil.isSameYear(new Date(), d)){
            return DateUtil.datePickerDateString(d, "EEE d MMM HH:mm");
        }else if(!DateUtil.isSameYear(new Date(), d)){
            return DateUtil.datePickerDateString(d, "d MMM yyyy. HH:mm");
        }

        return "";
    }
    @Override
    public int getItemViewType(int position){

        // Positions below the post count are posts. A post counts as "me" only when its publisher
        // id equals the current profile id and the publisher is not an employee, so an employee
        // post with a matching id is still drawn as "other".
        if(position<mContactBook.getContactBookMessagePosts().size()){
            ContactBookMessagePost post = mContactBook.getContactBookMessagePosts().get(position);
            if (post.getPublishedById()==Profile.getInstance().id && !post.getPublisherIsEmployee()) {
                return VIEW_TYPE_USER_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        }
        else if(position - mContactBook.getContactBookMessagePosts().size() < EXTRA_RECYCLE_VIEW_LIST_OBJECTS)
            return VIEW_TYPE_SEEN_BY;

        // Not reached for positions within getItemCount, because the one extra row is caught by
        // the check above.
        return RecyclerView.INVALID_TYPE;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The bind methods append child views to their containers without clearing them first, so
        // holders are kept out of the recycled pool rather than reused and bound again with
        // stacked content.
        holder.setIsRecyclable(false);
        if(position<mContactBook.getContactBookMessagePosts().size()) {

            ContactBookMessagePost post = mContactBook.getContactBookMessagePosts().get(position);
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_USER_MESSAGE_ME:
                    ((MyMessageHolder) holder).bind(post);
                    break;
                // This case has no break and runs into default, which does nothing further.
                case VIEW_TYPE_USER_MESSAGE_OTHER:
                    ((OtherMessageHolder) holder).bind(post);
                default:
                    break;
            }

            // Only message rows get the post as a tag; the seen-by row has none.
            holder.itemView.setTag(post);
        }
        else if(position - mContactBook.getContactBookMessagePosts().size() < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
            ((SeenByUserHolder) holder).bind(mContactBook.getViewsOfLatestComment());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // An unknown view type returns null.
        switch (viewType){
            case VIEW_TYPE_USER_MESSAGE_ME:
                view= LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_book_message_me, parent, false);
                return new ContactBookMessageRecycleAdapter.MyMessageHolder(view);
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                view=LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_book_message_other, parent, false);
                return new OtherMessageHolder(view);
            case VIEW_TYPE_SEEN_BY:
                view= LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contactbook_seen_by, parent, false);
                return new SeenByUserHolder(view);
            default:
                break;
        }
        return null;
    }

    /**
     * Replaces the model instead of merging, and notifyDataSetChanged rebinds every row, including
     * the seen-by row.
     */
    public void updateMessages(ContactBookModel updatedMessages){
        mContactBook=updatedMessages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The seen-by row is always counted: five posts give six rows, with position 5 as seen-by,
        // and zero posts give one row at position 0.
        return mContactBook.getContactBookMessagePosts().size() + EXTRA_RECYCLE_VIEW_LIST_OBJECTS;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so inserting a post at the front gives every later row a new
        // id.
        return position;
    }

    public class SeenByUserHolder extends RecyclerView.ViewHolder {

        private LinearLayout seenByLayout;
        private RoundedNetworkImageView imageView = new RoundedNetworkImageView(context);

        public SeenByUserHolder(View itemView) {
            super(itemView);

            seenByLayout = itemView.findViewById(R.id.contactbook_seen_layout);
        }

        /**
         * Adds a seen-by view only when there is at least one viewer; an empty list leaves the
         * inflated layout unchanged.
         */
        public void bind(List<ViewsOfLatestComment> viewers){
            if(viewers.size() != 0){
                ContactBookSeenByView view = new ContactBookSeenByView(context);
                view.init(viewers, 10);
                seenByLayout.addView(view);
            }

        }
    }

    /**
     * Row for posts by others, with a translate toggle that the own-message row lacks.
     */
    public class OtherMessageHolder extends RecyclerView.ViewHolder{

        private TextView messageDate, messageOwnerName, messageBubble, btnTranslate;
        private ViewGroup messageContentContainer;
        private RoundedNetworkImageView messageOwnerProfilePicture;
        private LinearLayout messangeContent, messageContainer;
        public OtherMessageHolder(View itemView) {
            super(itemView);

            messageContentContainer = itemView.findViewById(R.id.layout_contact_book_message_content);
            messangeContent = itemView.findViewById(R.id.messenger_message_content);
            messageContainer = itemView.findViewById(R.id.messenger_message_container);
            messageDate=itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName=itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture=itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);
            btnTranslate = itemView.findViewById(R.id.messenger_messege_tbn_translate);

            // Styling is applied once, when the holder is created, not on every bind.
            NBStyle.textView(messageOwnerName, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(messageDate, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(btnTranslate, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_link);
        }

        /**
         * The button is shown only if some child on the current profile has the auto-translation
         * feature. Its label reads "original" when a translation is stored on the post and
         * "translate" otherwise, and each click toggles the state through translateMessage.
         */
        private void activateTranslationButton(final ContactBookMessagePost message) {
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
                if (message.translated != null) {
                    btnTranslate.setText(context.getString(R.string.feed_cell_button_original));
                } else {
                    btnTranslate.setText(context.getString(R.string.feed_cell_button_translate));
                }

                btnTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        translateMessage(message, message.getMessage());
                    }
                });
                btnTranslate.setVisibility(View.VISIBLE);
            } else {
                btnTranslate.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the translated content when present and the original text otherwise. It clears
         * messangeContent before adding the new bubble, so repeated calls after each translation
         * toggle replace the bubble rather than adding a second one.
         */
        private void addBubble(ContactBookMessagePost post){
            String message;
            if (post.translated != null) {
                message = post.translated.getContent();
            } else {
                message = post.getMessage();
            }

            messangeContent.removeAllViews();
            ContactBookMessageBubbleView view = new ContactBookMessageBubbleView(context, false, message);
            messangeContent.addView(view);

            // The bubble is still added for empty text, but its outer container is hidden so no
            // empty bubble shows.
            if(TextUtils.isEmpty(message)){
                messageContainer.setVisibility(View.GONE);
            } else {
                messageContainer.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Toggles translation. With no stored translation, it sends the original text as a
         * one-element list to TranslationManager. On success it reads the result back from the
         * manager by the original text, stores it on the post, and redraws the bubble and button.
         * With a stored translation, it clears it and redraws, which brings back the original
         * text.
         */
        private void translateMessage(final ContactBookMessagePost message, final String defaultString) {
            if (message.translated == null) {
                List<String> list = Arrays.asList(message.getMessage());

                TranslationManager translationManager = TranslationManager.Companion.getInstance(context);
                translationManager.handleTranslation(list, new TranslationManager.OnTranslationFinished() {
                    @Override
                    public void onFinished() {
                        // The translation is looked up on the manager in the callback, keyed by
                        // the same original text that was sent.
                        TranslationManager translationManager = TranslationManager.Companion.getInstance(context);

                        String translation = translationManager.getTranslation(message.getMessage())
                                .getTranslated();
                        // The first constructor argument is left empty; only the translated
                        // content is read later, by addBubble.
                        message.translated = new Translated("", translation);

                        addBubble(message);
                        activateTranslationButton(message);
                    }

                    @Override
                    public void onError() {
                        // A failed translation shows error code "405" and leaves the post and
                        // button as they were.
                        AlertManager.showErrorCode(context, "405");
                    }
                });

            } else {
                message.translated = null;
                activateTranslationButton(message);
                showTranslatedText(message, defaultString);
            }
        }

        /**
         * Initials are set first as the fallback picture, and then the portrait media is presented
         * when the post has one. The date string is recomputed on every bind, so relative labels
         * such as "yesterday" stay current.
         */
        public void bind(ContactBookMessagePost post){
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(post.getPublisherName()));
            if (post.portrait != null) {
                post.portrait.presentMedia(messageOwnerProfilePicture);
            }

            post.setPublishDateString(getDateStringToPresent(post.getPublishDateTime()));
            messageDate.setText(post.getPublishDateString());
            String firstName = StringUtil.getFirstName(post.getPublisherName());
            // If no first name can be derived, the name view keeps its inflated text.
            if(firstName != null)
                messageOwnerName.setText(firstName);

            activateTranslationButton(post);
            showTranslatedText(post, post.getMessage());

            // Each attachment becomes an image view or a file view, chosen by its file extension.
            // The false flag marks these as views for someone else's message; MyMessageHolder
            // passes true for the same views.
            for(ContactBookMessageAttachment attachement: post.getAttachments()){
                if(GeneralUtils.isFileAnImage(attachement.getFileExtension())){
                    ContactBookImageView view = new ContactBookImageView(context);
                    view.init(attachement, false);
                    messageContentContainer.addView(view);
                }else{
                    ContactBookMessageFileView view = new ContactBookMessageFileView(context);
                    view.init(attachement, false);
                    messageContentContainer.addView(view);
                }
            }
        }

        /**
         * Simply redraws the bubble; addBubble chooses between translated and original text from
         * the post's current state.
         */
        private void showTranslatedText(final ContactBookMessagePost message, final String defaultString) {
            addBubble(message);
        }
    }

    /**
     * Row for the user's own messages: it shows no translate button and adds a progress indicator
     * under the last message.
     */
    public class MyMessageHolder extends RecyclerView.ViewHolder{

        private TextView messageDate, messageOwnerName, messageBubble;
        private LinearLayout messageContentContainer;
        private RoundedNetworkImageView messageOwnerProfilePicture;
        private LinearLayout messangeContent;
        public MyMessageHolder(View itemView) {
            super(itemView);

            messageContentContainer=itemView.findViewById(R.id.layout_contact_book_message_content);
            messageDate = itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);

            NBStyle.textView(messageOwnerName, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
            NBStyle.textView(messageDate, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
        }

        public void bind(ContactBookMessagePost post){
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(post.getPublisherName()));
            if (post.portrait != null) {
                post.portrait.presentMedia(messageOwnerProfilePicture);
            }

            String firstName = StringUtil.getFirstName(post.getPublisherName());
            if(firstName != null)
                messageOwnerName.setText(firstName);

            post.setPublishDateString(getDateStringToPresent(post.getPublishDateTime()));
            messageDate.setText(post.getPublishDateString());

            // Unlike OtherMessageHolder, no bubble is created at all for an empty message, so an
            // attachment-only post shows just its attachments.
            if(!post.getMessage().isEmpty()) {
                ContactBookMessageBubbleView view = new ContactBookMessageBubbleView(context, true, post.getMessage());
                messageContentContainer.addView(view);
            }

            for(ContactBookMessageAttachment attachement: post.getAttachments()){
                if(GeneralUtils.isFileAnImage(attachement.getFileExtension())){
                    ContactBookImageView view = new ContactBookImageView(context);
                    view.init(attachement, true);
                    messageContentContainer.addView(view);
                }else{
                    ContactBookMessageFileView view = new ContactBookMessageFileView(context);
                    view.init(attachement, true);
                    messageContentContainer.addView(view);
                }
            }
            // Only the post flagged as last gets a progress view, shown in its sent state. The
            // view is stored in the adapter field, replacing any earlier reference.
            if(post.isLastMessage){
                mProgressView = new ContactBookMessageProgressView(context);
                mProgressView.messageSent();
                messageContentContainer.addView(mProgressView);
            }
        }

    }
}
