/*
 * Survey summary row holder that puts a SurveySummery's question and answer into two TextViews of
 * its row.
 */
package dk.velberel.bnet.survey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveySummery;

/**
 * One summary row: the question and the answers picked for it.
 */
public class SurveySummeryView extends RecyclerView.ViewHolder {

    public SurveySummeryView(View itemView) {
        super(itemView);
    }

    /**
     * The holder keeps no view fields, so both TextViews are looked up again on every bind.
     */
    public void init(SurveySummery summery) {
        ((TextView) itemView.findViewById(R.id.survey_summery_question)).setText(summery.question);
        ((TextView) itemView.findViewById(R.id.survey_summery_answer)).setText(summery.answer);
    }
}
