package dk.velberel.bnet.survey;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveyCheckboxItem;

/**
 * One answer choice row: a radio button for a single-choice question, a check box for a multiple-choice one.
 */
public class SurveyMultipleOrSingleChoiceView extends RecyclerView.ViewHolder {

    private final CompoundButton button;

    public SurveyMultipleOrSingleChoiceView(View itemView, SurveyCheckboxAdapter.SurveyAdapterType type) {
        super(itemView);
        boolean single = type == SurveyCheckboxAdapter.SurveyAdapterType.Single;
        button = itemView.findViewById(single ? R.id.checkbox_row_item_radio : R.id.checkbox_row_item_checkbox);
        button.setVisibility(View.VISIBLE);
    }

    public void init(SurveyCheckboxItem item) {
        button.setText(item.Text);
        button.setChecked(item.checked);
    }
}
