/*
 * Presents a form choice list as a hidden Spinner behind a placeholder label: tapping the view
 * opens the spinner's dropdown, and the chosen value is written into the label. The model
 * constructor copies the model's key-to-value map into parallel key and value lists on the model,
 * fills the adapter with the values, restores a saved selection and applies the read-only state.
 * Selection callbacks are told apart by inputType. A selection that follows a tap updates the
 * model and notifies its input-changed listener, while a programmatic one only refreshes the
 * label.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomGenericFormSpinnerView extends RelativeLayout implements AdapterView.OnItemSelectedListener {
    private TextView mTvHeader, mTvPlaceholder;
    private Spinner mSpinner;
    private CustomGenericFormSpinnerModel<?> containerModel;
    /**
     * Starts as AUTO, so selections made while the view is being built are not treated as user
     * input. A tap switches it to USER, and only a restored selection sets it back to AUTO.
     */
    private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;

    public CustomGenericFormSpinnerView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormSpinnerView(Context context, CustomGenericFormSpinnerModel model) {
        super(context);
        containerModel = model;
        initViews();

        setHeaderText(model.getHeaderText());
        // Must run before setCurrentSelectedItem, which searches the key list that this call
        // stores on the model.
        setMapItems(model.getKeyValueMap());
        setCurrentSelectedItem(model.getSelectedEntry());
        setSpinnerReadOnly(model.isReadOnly());

        // Only this constructor registers the view as its own selection listener.
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Finds the index of the pair's key in the key list and selects it. The keys come from a map's
     * key set, so at most one index matches. For example, with keys [a, b, c] and a saved pair (b,
     * Beta), match becomes 1 and the spinner selects position 1. A null pair, or a key not in the
     * list, leaves the selection as it is.
     */
    private void setCurrentSelectedItem(Pair currentSelectedItem) {
        if (currentSelectedItem != null) {
            int match = -1;
            for (int i = 0; i < containerModel.getKeyList().size(); i++) {
                String key = containerModel.getKeyList().get(i);
                if (key.equals(currentSelectedItem.first)) {
                    match = i;
                }
            }
            if (match != -1) {
                // Marks the coming selection callback as programmatic, so it refreshes the label
                // without writing to the model or firing the listener.
                inputType = FormViewInputChangeType.AUTO;
                mSpinner.setSelection(match);
            }
        }
    }

    /**
     * Both lists follow the map's insertion order, so index i in the adapter, the key list and the
     * value list all refer to the same entry, which onItemSelected relies on.
     */
    private void setMapItems(LinkedHashMap<String, String> items) {
        ArrayList<String> values = new ArrayList<>(items.values());
        ArrayList<String> keys = new ArrayList<>(items.keySet());
        containerModel.setKeyList(keys);
        containerModel.setValueList(values);
        setSpinnerValues(values);
    }

    public CustomGenericFormSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomGenericFormSpinnerView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_spinner_view, this);
        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        mSpinner = findViewById(R.id.spinner_form);

        // INVISIBLE keeps the spinner laid out while the placeholder label is what the user sees.
        mSpinner.setVisibility(INVISIBLE);

        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        // A view made without a model keeps the layout's placeholder.
        if (containerModel != null) {
            mTvPlaceholder.setText(containerModel.getPlaceholderValue());
        }
        setOnClickListener((view) -> {
            // A read-only field's disabled spinner opens no dropdown.
            if (!mSpinner.isEnabled()) {
                return;
            }
            // Set before the dropdown opens, so the selection that follows is handled as user
            // input.
            inputType = FormViewInputChangeType.USER;
            mSpinner.performClick();
        });
    }

    private void setHeaderText(String headerText) {
        mTvHeader.setText(headerText);
    }

    public void setSpinnerValues(List<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.single_line_form_spinner_item,
                data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the key list stored by setMapItems. For keys [a, b] and values [Alpha,
        // Beta], picking position 1 stores the pair (b, Beta) and shows Beta in the selected text
        // colour. It then passes Beta with USER to the listener, when one is set.
        if (inputType == FormViewInputChangeType.USER) {
            String key = containerModel.getKeyList().get(position);
            String value = containerModel.getKeyValueMap().get(key);
            containerModel.setSelectedEntry(new Pair<>(key, value));

            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            mTvPlaceholder.setText(value);
            if (containerModel.getOnInputChanged() != null)
                containerModel.getOnInputChanged().onUserInputChanged(containerModel, value, inputType);
        } else if (inputType == FormViewInputChangeType.AUTO) {
            String key = containerModel.getKeyList().get(position);
            String value = containerModel.getKeyValueMap().get(key);
            // An entry with an empty or null key does not replace the placeholder on a
            // programmatic selection.
            if (!TextUtils.isEmpty(key)) {
                mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
                mTvPlaceholder.setText(value);

            }
        }
    }

    /**
     * When the selection clears, the label and the model's entry keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sets both enabled and clickable from the one flag, so the two never disagree.
     */
    private void setSpinnerReadOnly(boolean readOnly) {
        mSpinner.setEnabled(!readOnly);
        mSpinner.setClickable(!readOnly);
    }
}
