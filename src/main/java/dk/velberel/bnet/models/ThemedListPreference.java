/*
 * A list preference whose dialog uses a custom layout, styled by the theme given in the
 * preference's theme attribute, with a styled title and radio rows. Overriding getContext makes
 * inflation and the adapter use that themed wrapper. Tapping a row records its index, reports a
 * positive click and dismisses the dialog. onDialogClosed then saves the entry value at that
 * index, but only if the change listener accepts it.
 */
package dk.velberel.bnet.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

public class ThemedListPreference extends ListPreference implements
		AdapterView.OnItemClickListener {

	/**
	 * The one attribute read from the XML attributes; it is found at index 0 of the obtained
	 * array.
	 */
	private static int[] ATTRS = new int[] { android.R.attr.theme };

	private ContextThemeWrapper mContextWrapper;
	private CharSequence mDialogTitle;
	private int mClickedDialogEntryIndex;

	public ThemedListPreference(Context context) {
		this(context, null);
	}

	public ThemedListPreference(final Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);

		final TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);

		// The resource id is 0 when no theme attribute is given.
		mContextWrapper = new ContextThemeWrapper(context,
				ta.getResourceId(0, 0));

		ta.recycle();
	}

	/**
	 * Every caller of getContext, the superclass included, gets the themed wrapper.
	 */
	@Override
	public Context getContext() {
		return mContextWrapper;
	}

	@Override
	public View onCreateDialogView() {
		View view = View.inflate(getContext(), R.layout.dialog_settings_updatetime, null);

		// Falls back to the preference title when no dialog title is set.
		mDialogTitle = getDialogTitle();
		if (mDialogTitle == null) {
			mDialogTitle = getTitle();
		}

		TextView title = view.findViewById(R.id.dialog_title);
		title.setText(mDialogTitle);
		NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		
		ListView listView = view.findViewById(android.R.id.list);
		// One btn_radio TextView per entry from getEntries, each given the same text style.
		listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R.layout.btn_radio, getEntries()) {
			
			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				NBStyle.textView(view, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
				return view;
			}
			
			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				NBStyle.textView(view, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
				return view;
			}
		});
		
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Checks the row of the current value; findIndexOfValue returns -1 when the value is not
		// among the entry values.
		listView.setItemChecked(findIndexOfValue(getValue()), true);
		listView.setOnItemClickListener(this);
        
		return view;
	}
	
	
	/**
	 * Shows the themed list alone, without an OK button; ListPreference would add its own list too.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(null, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The index is stored before reporting a positive click, so onDialogClosed, which runs on
		// dismissal, sees the tap as a confirmed choice for this row.
		mClickedDialogEntryIndex = position;
		onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
		getDialog().dismiss();
	}

	/**
	 * Saves the row tapped in the themed list; ListPreference would save its own index.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && mClickedDialogEntryIndex >= 0) {
			// Entry values must line up with the entries by index.
			String value = getEntryValues()[mClickedDialogEntryIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}
}
