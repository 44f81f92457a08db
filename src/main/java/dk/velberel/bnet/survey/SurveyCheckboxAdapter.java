/*
 * Shows a list of survey checkbox items in a RecyclerView, inflating one row layout for all of
 * them and passing the single or multiple choice mode to each row holder. Row clicks are
 * forwarded, with the holder and its bound position, to one optional listener set through
 * setOnItemClickedListener.
 */
package dk.velberel.bnet.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveyCheckboxItem;

import java.util.List;

public class SurveyCheckboxAdapter  extends RecyclerView.Adapter<SurveyMultipleOrSingleChoiceView> {

	private List<SurveyCheckboxItem> mDataset;
	private SurveyAdapterType mAdapterType;
	public enum SurveyAdapterType {
		Single,
		Multiple
	}

	// Creating interface
	public interface SurveyOnItemClick {
		void itemClicked(SurveyMultipleOrSingleChoiceView v, int position);
	}

	private SurveyOnItemClick mListener;

	public SurveyCheckboxAdapter(List<SurveyCheckboxItem> entries, SurveyAdapterType type) {
		// The list is held by reference, so clear also empties the caller's list.
		mDataset = entries;
		mAdapterType = type;
	}

	public void clear(){
		mDataset.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(SurveyMultipleOrSingleChoiceView holder, final int position) {
		holder.init(getItem(position));
		// Each rebind replaces the row's click listener with one for the new position; clicks made
		// before any listener is set are dropped.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mListener != null){
					mListener.itemClicked(holder, position);
				}
			}
		});
	}

	@Override
	public SurveyMultipleOrSingleChoiceView onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				         .inflate(R.layout.checkbox_row_item, parent, false);
		return new SurveyMultipleOrSingleChoiceView(v, mAdapterType);
	}

	public SurveyCheckboxItem getItem(int pos){ return mDataset.get(pos); }

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public void setOnItemClickedListener(SurveyOnItemClick listener) {
		mListener = listener;
	}
}
