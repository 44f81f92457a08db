/*
 * Shows survey summary objects in a RecyclerView, one row per list entry, each inflated from the
 * summary row layout and filled by the holder's init.
 */
package dk.velberel.bnet.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveySummery;

import java.util.List;

public class SurveySummeryAdapter extends RecyclerView.Adapter<SurveySummeryView>{

    /**
     * Local list with the summary objects shown by the adapter
     */

    private List<SurveySummery> mDataset;

    /**
     * Keeps the given list itself rather than a copy, so clear empties the caller's list and later
     * changes to it show after a data refresh.
     */
    public SurveySummeryAdapter(List<SurveySummery> entries){  mDataset = entries; }

    public void clear(){
       mDataset.clear();
       notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SurveySummeryView holder, final int position) {
        holder.init(getItem(position));
    }

    @Override
    public SurveySummeryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                         .inflate(R.layout.survey_summery_row_item, parent, false);
        return new SurveySummeryView(v);
    }

    public SurveySummery getItem(int pos){ return mDataset.get(pos); }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
