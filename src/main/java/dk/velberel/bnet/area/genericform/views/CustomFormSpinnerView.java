/*
 * Wraps a header label and a spinner, both inflated from form_spinner_view, into one
 * RelativeLayout for use in forms. Every constructor inflates the layout and looks up both child
 * views before anything else. The convenience constructors then apply the header, the items and
 * the selection listener in that order. Items are plain strings shown through an ArrayAdapter, and
 * callers who need more can reach the Spinner itself through getSpinner.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dk.velberel.bnet.R;

import java.util.List;

public class CustomFormSpinnerView extends RelativeLayout {
    private TextView mTvHeader;
    private Spinner mSpinner;

    public CustomFormSpinnerView(Context context) {
        super(context);
        initViews();
    }

    public CustomFormSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomFormSpinnerView(Context context, String headerText, List<String> data) {
        super(context);
        initViews();
        setHeaderText(headerText);
        setSpinnerValues(data);
    }

    public CustomFormSpinnerView(Context context, String header, List<String> data, AdapterView.OnItemSelectedListener listener) {
        super(context);
        initViews();
        setHeaderText(header);
        setSpinnerValues(data);
        setItemSelectedListener(listener);
    }

    public CustomFormSpinnerView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    /**
     * Must run before any setter, because the header and spinner fields stay null until the layout
     * has been inflated into this view.
     */
    private void initViews() {
        inflate(getContext(), R.layout.form_spinner_view, this);
        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        mSpinner = findViewById(R.id.spinner_form);
    }

    private void setHeaderText(String headerText) {
        mTvHeader.setText(headerText);
    }

    /**
     * Builds a new adapter on each call, so the given list becomes the whole item set. The closed
     * spinner uses the single-line item layout, while the open list uses the platform's dropdown
     * row.
     */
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
}
