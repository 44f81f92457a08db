/*
 * Shows a form row that opens a string picker dialog and lets the user select several choices from
 * the bound FormViewMultiplePickerModel, with the picked titles shown as a comma-separated
 * summary. Each bind (constructor or setupView) runs the same order: snapshot the model's choices,
 * inflate the layout, then fill header and summary. The dialog edits the model's own choice list
 * directly, and the snapshot is what Cancel restores. Done refreshes the snapshot and reports a
 * USER input change to the model's listener. When the model is read-only, taps are swallowed both
 * by the click listener and by touch interception.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.ArrayList;
import java.util.List;

public class FormViewMultiplePicker<T> extends FormElementView {
	private FormViewMultiplePickerModel containerModel;
	private TextView mTvHeader;
	private TextView mTvPlaceholder;
	/**
	 * Starts as AUTO and becomes USER once the picker is opened from a tap.
	 */
	private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;
	/**
	 * Copies of the model's choices taken at the last bind, Cancel or Done. This is the state
	 * Cancel puts back.
	 */
	private List<FormPickerStringDialog.Choice> choicesInitState;

	public FormViewMultiplePicker(final Context context, final FormViewMultiplePickerModel containerModel) {
		super(context);
		this.containerModel = containerModel;

		// The snapshot must be taken before any dialog can run, and the views must be inflated
		// before the header and summary text are set, since those setters use the bound TextViews.
		saveInitStateOfChoices();
		initViews();

		setHeaderText(containerModel.getHeaderTitle());
		setPlaceholder(containerModel.getSelectedChoices());
	}

	/**
	 * Rebuilds the row from the style chosen in the model. singleLine uses the compact layout and
	 * multipleLines the full one. Both layouts must hold the header and placeholder ids looked up
	 * below.
	 */
	private void initViews() {
		// A view bound again starts from a fresh layout.
		removeAllViews();
		// Set the right layout
		switch (containerModel.getStyle()) {
			case singleLine:
				inflate(getContext(), R.layout.form_spinner_view_compact, this);
				break;
			case multipleLines:
				inflate(getContext(), R.layout.form_spinner_view, this);
				break;
		}

		// Bind views from layout
		mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
		mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);

		// Set text styling
		NBStyle.textView(mTvHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.textView(mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);

		// Set click action
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A read-only row ignores taps, so the dialog never opens and the choices cannot
				// change.
				if (containerModel.isReadOnly()) {
					return;
				}

				setupPicker();
			}
		});
	}

	/**
	 * Builds new Choice objects field by field, so later edits the dialog makes to the model's
	 * choices leave the snapshot as it was. If the model has no choices (null), the previous
	 * snapshot is kept as is.
	 */
	private void saveInitStateOfChoices() {
		List<FormPickerStringDialog.Choice> choices = containerModel.getChoices();
		if (choices!= null) {
			choicesInitState = new ArrayList<>();
			for (FormPickerStringDialog.Choice choice : choices) {
				FormPickerStringDialog.Choice choiceInitState = new FormPickerStringDialog.Choice(choice.getTitle(), choice.getSelected(),
						choice.getMediaId(), choice.getMediaSource(), choice.getAdditionalObject());
				choicesInitState.add(choiceInitState);
			}
		}
	}

	/**
	 * Expects a non-null list. Titles are joined with ", " and no separator before the first, so
	 * "Red", "Blue" gives "Red, Blue". An empty list shows the placeholder string resource in the
	 * placeholder color instead of the selected-text color.
	 */
	private void setPlaceholder(final List<FormPickerStringDialog.Choice> choices) {
		if (choices.size() > 0) {
			mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
			List<String> results = new ArrayList<>();
			for (FormPickerStringDialog.Choice choice: choices) {
				results.add(choice.getTitle());
			}
			String resultString = "";
			for (String result: results) {
				if (resultString.length() > 0) {
					resultString = resultString + ", " + result;
				} else {
					resultString = resultString + result;
				}
			}
			mTvPlaceholder.setVisibility(View.VISIBLE);
			mTvPlaceholder.setText(resultString);
		} else {
			mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
			mTvPlaceholder.setVisibility(View.VISIBLE);
			mTvPlaceholder.setText(R.string.generic_form_string_picker_selcted_value_placeholder_text);
		}
	}

	private void setupPicker() {
		inputType = FormViewInputChangeType.USER;
		// The dialog receives the model's own choice list rather than a copy, so selections made
		// in it land in the model straight away.
		FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(containerModel.getSingleSelection(), containerModel.getChoices(), containerModel);
		new FormPickerStringDialog(getContext(), model, new FormPickerStringDialog.OnStringPickerEvent() {
			@Override
			public void OnCancel(@NonNull final FormPickerStringDialog.Model model, @NonNull final DialogFragment dialog) {
				// Restores the choices captured at the last bind or Done, then redraws the
				// placeholder; a fresh copy is kept, as the dialog changes the restored ones.
				containerModel.setChoices(choicesInitState);
				saveInitStateOfChoices();
				setPlaceholder(containerModel.getSelectedChoices());
				dialog.dismiss();
			}

			@Override
			public void OnDone(@NonNull final FormPickerStringDialog.Model model, @NonNull final FormPickerStringDialog dialog) {
				// What is done is what a later Cancel goes back to.
				saveInitStateOfChoices();
				setPlaceholder(containerModel.getSelectedChoices());
				dialog.dismiss();
				if (containerModel.getOnInputChanged() != null) {
					// The reported value is an empty string. Listeners read the actual selection
					// from the passed model.
					containerModel.getOnInputChanged().onUserInputChanged(containerModel, "", FormViewInputChangeType.USER);
				}
			}

			@Override
			public void onChange(@NonNull final FormPickerStringDialog.Model model,@NonNull final DialogFragment dialog) {
			}
		}).show(containerModel.getFragmentManager(), "form_view_multiple_picker");
	}

	@Override
	public void setupView(@NonNull final BaseViewContainerModel<?> model) {
		// Any other kind of model is ignored, and the view keeps its current binding.
		if (model instanceof FormViewMultiplePickerModel) {
			containerModel = (FormViewMultiplePickerModel) model;
			saveInitStateOfChoices();
			initViews();
			setHeaderText(containerModel.getHeaderTitle());
			setPlaceholder(containerModel.getSelectedChoices());
		}
	}

	private void setHeaderText(final String headerTitle) {
		mTvHeader.setText(headerTitle);
	}

	@NonNull
	@Override
	public BaseViewContainerModel<?> getModel() {
		return containerModel;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Returning true while read-only keeps touch events away from the child views. Otherwise
		// they reach the children as usual.
		return containerModel.isReadOnly();
	}
}
