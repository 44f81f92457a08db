/*
 * Binds a playdate invitation to a swipeable history row as seen by one child of the profile, the
 * one in relavantFor. It shows that child's picture, the host child and parent, the time span or a
 * cancelled label, an optional description, and one line per invitee with an icon for their
 * answer. It also sets a status icon for the viewing child. The row is a host row when the viewing
 * child is the host child. That choice picks the negative text and which background each swipe
 * direction shows. Cancelled invitations are not swipeable and hide the swipe hint.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydatePerson;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.IDualTouch;

import java.text.SimpleDateFormat;
import java.util.List;

public class PlaydateView extends HistoryItemView implements IDualTouch {
    private final Context mContext;
    private final RoundedNetworkImageView picture;
    private final TextView inviter;
    private final TextView parent;
    private final TextView time;
    private final TextView description;
    private final LinearLayout inviteesContainer;
    private final RelativeLayout main;
    private final LinearLayout swipeHelpImage;

    private PlaydateInvitation playdateInvitation;

    private final RelativeLayout positive;
    private final RelativeLayout negative;
    private final TextView negativeText;
    private final ImageView statusIcon;

    public PlaydateView(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;

        swipeHelpImage = itemView.findViewById(R.id.history_playdate_swipe_help);
        picture = itemView.findViewById(R.id.history_playdate_picture);
        inviter = itemView.findViewById(R.id.history_playdate_inviter);
        parent = itemView.findViewById(R.id.history_playdate_parent);
        time = itemView.findViewById(R.id.history_playdate_time);
        description = itemView.findViewById(R.id.history_playdate_description);
        inviteesContainer = itemView.findViewById(R.id.history_playdate_invitees_container);
        statusIcon = itemView.findViewById(R.id.history_playdate_status);
        TextView swipe= itemView.findViewById(R.id.textView22);
        main = itemView.findViewById(R.id.history_illness_main);
        negative = itemView.findViewById(R.id.history_illness_negative_background);
        negativeText = itemView.findViewById(R.id.history_illness_negative_text);
        positive = itemView.findViewById(R.id.history_illness_positive_background);

        NBStyle.textView(inviter, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        NBStyle.textView(parent, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(swipe, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);
        NBStyle.textView(negativeText, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_negative);
    }

    /**
     * Linear scan returning the first answer from the given invitee, or null when that invitee has
     * not answered.
     */
    private PlaydateAnswer getAnswer(int id, List<PlaydateAnswer> answers) {
        for(PlaydateAnswer answer:answers) {
            if(answer.InviteeId == id) {
                return answer;
            }
        }

        return null;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Both branches make the same choice: a negative swipe shows the negative background
        // whether or not the child is host.
        if(isHost()) {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);
            return negative;
        }else {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);

            return negative;
        }
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        // A host row shows the negative background for a positive swipe too; only invited children
        // get the positive background.
        if(isHost()) {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);
            return negative;
        }else {
            positive.setVisibility(View.VISIBLE);
            negative.setVisibility(View.GONE);

            return positive;
        }
    }

    private boolean isHost() {
        // Before init there is no invitation, so the row counts as not hosted.
        if(playdateInvitation==null) {
            return false;
        }

        return playdateInvitation.relavantFor == playdateInvitation.HostChildId.Id;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void init(ListItem item) {
        playdateInvitation = (PlaydateInvitation) item;

        // Assumes relavantFor names a child in the current profile; the lookup result is used
        // without a null check.
        picture.setInitials(Profile.getInstance().getChildById(playdateInvitation.relavantFor).getInitials());
        PictureLoader.load(picture, Profile.getInstance().getChildById(playdateInvitation.relavantFor).profileImageUrl);

        // The negative background's text depends on the role: a host row shows R.string.Annuller,
        // an invitee row shows R.string.NoOneRegistered.
        negativeText.setText(isHost() ? mContext.getString(R.string.Annuller) : mContext.getString(R.string.NoOneRegistered));
        inviter.setText(playdateInvitation.HostChildId.Name);
        parent.setText(playdateInvitation.HostParentId.Name);

        // Both formatters use the device default locale. The end time is printed without a date
        // because the span is shown as one start date and time followed by an end time.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

        // A cancelled invitation shows only the R.string.Aflyst text and no times. Otherwise a
        // playdate from 14:00 until 16:30 reads "dd-MM-yyyy 14:00 - 16:30" with the start date
        // filled in.
        String timeText = playdateInvitation.Canceled ?
                mContext.getString(R.string.Aflyst) :
                (dateFormatter.format(playdateInvitation.getFrom()) + " - " +
                    timeFormatter.format(playdateInvitation.getUntil()));
        time.setText(timeText);

        // Treats null and empty the same and removes the view from layout, so no blank line is
        // left.
        if(playdateInvitation.Description==null || playdateInvitation.Description.equals("")) {
            description.setVisibility(View.GONE);
        }else {
            description.setVisibility(View.VISIBLE);
            description.setText(playdateInvitation.Description);
        }

        // Recycled rows keep their old invitee views, so the container is emptied before the
        // current invitees are added.
        inviteesContainer.removeAllViews();

        for(PlaydatePerson invitee : playdateInvitation.Invitees) {
            PlaydateAnswer answer = getAnswer(invitee.Id, playdateInvitation.Answers);

            PlaydateInviteeItem inviteeView = new PlaydateInviteeItem(mContext);

            // Starts from not attending. No answer gives the no-reply icon, and Attending gives
            // the attending icon. Any other answer type keeps the not-attending icon.
            int icon = R.drawable.playdate_not_attending;

            if(answer==null) {
                icon = R.drawable.playdate_noreply;
            }else if(answer.Answer == PlaydateAnswer.AnswerType.Attending) {
                icon = R.drawable.playdate_attending;
            }

            inviteeView.init(invitee.Name, icon);
            inviteesContainer.addView(inviteeView);
        }

        // Sets the status icon for the viewing child, separate from the per-invitee icons above.
        setupStatus(playdateInvitation);

        if(playdateInvitation.Canceled) {
            // Matches isSwipeable: a cancelled invitation cannot be swiped, so the swipe hint is
            // hidden.
            swipeHelpImage.setVisibility(View.GONE);
        } else {
            swipeHelpImage.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Finds the viewing child's own answer among the invitation's answers, or null if there is
     * none.
     */
    private PlaydateAnswer getAnswer(PlaydateInvitation playdateInvitation) {
        for(PlaydateAnswer answer : playdateInvitation.Answers) {
            if(answer.InviteeId == playdateInvitation.relavantFor) {
                return answer;
            }
        }

        return null;
    }

    private void setupStatus(PlaydateInvitation invitation) {
        PlaydateAnswer answer = getAnswer(invitation);

        // Checked before looking at answers, so a host row always shows the host border even if an
        // answer from the host exists.
        if(invitation.relavantFor == invitation.HostChildId.Id) {
            statusIcon.setImageResource(R.drawable.playdate_host_border);
            return;
        }

        if(answer==null) {
            statusIcon.setImageResource(R.drawable.playdate_noreply_border);
            return;
        }

        // Unlike the invitee icons, an answer that is neither Attending nor NotAttending maps to
        // the no-reply border here.
        if(answer.Answer == PlaydateAnswer.AnswerType.Attending) {
            statusIcon.setImageResource(R.drawable.playdate_attending_border);
        }else if(answer.Answer == PlaydateAnswer.AnswerType.NotAttending) {
            statusIcon.setImageResource(R.drawable.playdate_not_attending_border);
        }else {
            statusIcon.setImageResource(R.drawable.playdate_noreply_border);
        }
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public boolean isSwipeable() {
        if(playdateInvitation == null) {
            return false;
        }

        // Only bound, non-cancelled invitations can be swiped.
        return !playdateInvitation.Canceled;
    }

    @Override
    public void onItemClear() {
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        main.setTranslationX(0);
    }

    public void restoreToNormal() {
        // Animates the row back to rest over 5000 ms, while onItemClear snaps it back at once.
        main.animate().translationX(0).setDuration(5000);
    }
}
