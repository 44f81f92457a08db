/*
 * Binds a questionnaire to a history row that reuses the illness row's layout ids. It shows the
 * child's picture and initials, the title in the view that illness rows use for the cause, and the
 * question text, rendered from HTML, in the view used for the time. The row has no swipe
 * backgrounds and is never swipeable.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.IDualTouch;

public class QuestionaireItem extends HistoryItemView implements IDualTouch {
    private final Context mContext;
    private final RoundedNetworkImageView picture;
    private final TextView title;
    private final TextView question;
    private final RelativeLayout main;
    private Questionnaire questionnaire;

    public QuestionaireItem(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;

        // The ids belong to the illness row layout; the title goes into the cause view and the
        // question into the time view.
        picture = itemView.findViewById(R.id.history_sickness_picture);
        title = itemView.findViewById(R.id.history_sickness_cause);
        question = itemView.findViewById(R.id.history_sickness_time);
        main = itemView.findViewById(R.id.history_illness_main);

        NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(question, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);

    }
    @Override
    public RelativeLayout getNegativeBackground() {
        // Returns null for both backgrounds because the row never reports itself as swipeable.
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void init(ListItem item) {
        questionnaire = (Questionnaire) item;
        // Assumes the questionnaire's user id belongs to a child in the current profile.
        Child child = Profile.getInstance().getChildById(questionnaire.getUserId());
        picture.setInitials(child.getInitials());
        PictureLoader.load(picture, child.profileImageUrl);


        title.setText(questionnaire.Title);

        if (questionnaire.Question!=null) {
            // Html.fromHtml turns the question's markup into styled text instead of showing the
            // tags.
            question.setText(Html.fromHtml(questionnaire.Question));
            question.setVisibility(View.VISIBLE);
        }
        else {
            // A null question hides the view so a recycled row does not keep an earlier question.
            question.setVisibility(View.GONE);
        }
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemClear() {

    }
}
