/*
 * Builds a labelled text field for forms: a header TextView and an EditText, both inflated from
 * form_input_view into this RelativeLayout. Each constructor inflates and styles the two children
 * before applying the optional header, input type or text watcher. The public setters and getters
 * then act directly on those children, and the entered text is read back as a plain String.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomFormTextInputView extends RelativeLayout {
    private TextView mTvFormItemHeader;
    private EditText mEtFormInput;

    public CustomFormTextInputView(Context context) {
        super(context);
        initViews();
    }

    public CustomFormTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomFormTextInputView(Context context, String headerText, int inputType) {
        super(context);
        initViews();
        setHeaderText(headerText);
        setInputType(inputType);
    }

    public CustomFormTextInputView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    public CustomFormTextInputView(Context context, String headerText, TextWatcher watcher) {
        super(context);
        initViews();
        setHeaderText(headerText);
        addEditTextListener(watcher);
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_input_view, this);

        mEtFormInput = findViewById(R.id.edittext_form_input);
        mTvFormItemHeader = findViewById(R.id.textview_header_form_input_view);

        // Clears only the underline bit and keeps every other flag already set on the field's
        // paint.
        mEtFormInput.setPaintFlags(mEtFormInput.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        NBStyle.textView(mEtFormInput, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mTvFormItemHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Adds rather than replaces, so each watcher passed in, whether through the constructor or
     * setInputWatcher, stays attached and is called on every edit.
     */
    private void addEditTextListener(TextWatcher watcher) {
        mEtFormInput.addTextChangedListener(watcher);
    }

    public EditText getFormInputView() {
        return mEtFormInput;
    }

    /**
     * Converts the editable content to a String, so an empty field gives an empty string.
     */
    public String getInputText() {
        return mEtFormInput.getText().toString();
    }

    public void setHeaderText(String headerText) {
        mTvFormItemHeader.setText(headerText);
    }

    /**
     * Takes the platform's InputType flag values, such as a number or password type, and passes
     * them straight to the EditText.
     */
    public void setInputType(int inputType) {
        mEtFormInput.setInputType(inputType);
    }

    public void setInputWatcher(TextWatcher contentWatcher) {
        addEditTextListener(contentWatcher);
    }

    public void setText(String text) {
        mEtFormInput.setText(text);
    }
}
