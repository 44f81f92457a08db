/*
 * Shows a form text field, with a header above an input whose value is checked as it is typed and
 * written back to a CustomGenericTextInputModel. A view is bound to a model by the model
 * constructor or by setupView. Both run the same steps in the same order: fresh layout, header,
 * initial text, read-only state and watcher, validation format, then input type. On each edit,
 * CustomTextWatcher first rejects a char that breaks the per-position format. Otherwise it updates
 * colour and validity, adds or removes auto-inserted separators, then stores the text, or null
 * while too short, and notifies the listener. Views built without a model store nothing.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tobiasschuerg.prefixsuffix.PrefixSuffixEditText;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.models.inputvalidation.CharActionType;
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputCharValidationFormat;
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.List;

public class CustomGenericTextInputView extends FormElementView {

    private static final String TAG = "TextInputView";
    private PrefixSuffixEditText mEtFormInput;
    private TextView mTvFormItemHeader;
    private CustomGenericTextInputModel containerModel;
    private OnGetContainerModelListener listener;
    private int editTextSize;

    /**
     * Starts true, so a field with no length rule counts as valid. Only handleSetTextColor changes
     * it, and afterTextChanged reads it to choose between storing the text or null.
     */
    private boolean isValidated = true;

    public CustomGenericTextInputView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The text is set before setInputReadOnly attaches the watcher, so the initial value is not
     * reported back as user input.
     */
    public CustomGenericTextInputView(Context context, CustomGenericTextInputModel containerModel, OnGetContainerModelListener listener) {
        super(context);
        this.containerModel = containerModel;
        this.listener = listener;
        initViews();

        setHeaderText(containerModel.getHeaderText());
        setInputText(containerModel.getInputText());
        setInputReadOnly(containerModel.isReadOnly());
        setInputValidationFormat(containerModel.getValidationFormat());
        setInputType(containerModel.getInputType());
    }

    public CustomGenericTextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        addEditTextListener(new CustomTextWatcher());
    }

    public CustomGenericTextInputView(Context context, String headerText) {
        super(context);

        initViews();

        addEditTextListener(new CustomTextWatcher());

        setHeaderText(headerText);
    }

    /**
     * The caller's watcher is the only one attached, so this view neither checks nor stores the
     * text; the caller handles every change.
     */
    public CustomGenericTextInputView(Context context, String headerText, TextWatcher textWatcher) {
        super(context);

        initViews();
        setHeaderText(headerText);
        addEditTextListener(textWatcher);
    }

    /**
     * Static entry used by the click listener in setInputValidationFormat; the clicked View is
     * passed on but not used.
     */
    public static void onMoveCursorEnd(CustomGenericTextInputView view, View v) {
        view.moveCursorToEnd(v);
    }

    private void addEditTextListener(TextWatcher textWatcher) {
        mEtFormInput.addTextChangedListener(textWatcher);
    }

    private void applyPrefix(String insertPrefix) {
        if (insertPrefix != null) {
            mEtFormInput.setPrefix(insertPrefix);
        }
    }

    /**
     * Matches on each format's charIndex, not its position in the list, and returns the first
     * match or null. Example: with charIndex values 0, 1, 2, index 2 returns the third format and
     * index 5 returns null.
     */
    private InputCharValidationFormat getValidationCharByIndexAttribute(int index, List<InputCharValidationFormat> inputCharValidationFormats) {
        for (InputCharValidationFormat inputCharValidationFormat : inputCharValidationFormats) {
            if (inputCharValidationFormat.getCharIndex() == index)
                return inputCharValidationFormat;
        }
        return null;
    }

    /**
     * Runs after a change that passed the char check, with index being the position of the last
     * typed char. If the text grew and the next position holds an Insert with a char, that char is
     * appended. If the text shrank and the next position is an Insert, the last char is deleted
     * too. Example with Validate, Validate, Insert '-' at 2, Validate: typing the second digit
     * gives index 1, so '-' follows and the text is "12-". Deleting that '-' leaves "12" with
     * index 1 again, so the '2' is removed as well and "1" remains.
     */
    private void handleAutoInputs(Editable s, String previousString, int index) {
        if (isUsingInputCharValidation()) {
            List<InputCharValidationFormat> inputCharValidationFormats = containerModel.getValidationFormat().getInputCharValidationFormats();
            // The upper bound is one less than the list size because the lookup is for index + 1.
            if (inputCharValidationFormats != null && (index >= 0 && index < inputCharValidationFormats.size() - 1)) {
                if (s.toString().length() > previousString.length()) {
                    InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(index + 1, inputCharValidationFormats);
                    if (inputCharValidationFormat != null && inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert) && inputCharValidationFormat.getInsertChar() != null) {
                        // Changing the Editable inside afterTextChanged runs the watchers again on
                        // the longer text.
                        s.append(inputCharValidationFormat.getInsertChar());
                    }
                } else {
                    InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(index + 1, inputCharValidationFormats);
                    if (inputCharValidationFormat != null && inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert)) {
                        int sLength = mEtFormInput.getText().length();
                        if (sLength > 0) {
                            mEtFormInput.getText().delete(sLength - 1, sLength);
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the colour and isValidated only when the format has a max length, a min length and
     * both colours; otherwise both keep their last state. Colours are hex digits without '#',
     * which is added here before Color.parseColor, and that call throws IllegalArgumentException
     * on a malformed value. Example: with min length 4, "123" gives the failed colour and false,
     * while "1234" gives the successful colour and true.
     */
    private void handleSetTextColor() {
        if (containerModel.getValidationFormat() != null && containerModel.getValidationFormat().getMaxLength() != null) {
            if (containerModel.getValidationFormat().getFailedValidationColor() != null && containerModel.getValidationFormat().getSuccessfulValidationColor() != null && containerModel.getValidationFormat().getMinLength() != null) {
                int minLength = containerModel.getValidationFormat().getMinLength();
                String inValidatedColor = containerModel.getValidationFormat().getFailedValidationColor();
                String validatedColor = containerModel.getValidationFormat().getSuccessfulValidationColor();

                {
                    if (mEtFormInput.length() < minLength) {
                        mEtFormInput.setTextColor(Color.parseColor("#" + inValidatedColor));
                        isValidated = false;
                    } else {
                        mEtFormInput.setTextColor(Color.parseColor("#" + validatedColor));
                        isValidated = true;
                    }
                }
            }
        }
    }

    private void initViews() {
        // A view bound again starts from a fresh layout, whose field has no watchers yet.
        removeAllViews();
        View.inflate(getContext(), R.layout.form_input_view, this);

        mEtFormInput = findViewById(R.id.edittext_form_input);
        mTvFormItemHeader = findViewById(R.id.textview_header_form_input_view);

        mEtFormInput.setHintTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
        mEtFormInput.setBackground(null);
        mEtFormInput.setTextColor(getResources().getColor(R.color.generic_form_selected_text));

        NBStyle.textView(mEtFormInput, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mTvFormItemHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * True only for a non-empty per-char list. That list turns on the hint, the char check, the
     * auto inserts and the plain text input class.
     */
    private boolean isUsingInputCharValidation() {
        return containerModel.getValidationFormat() != null && containerModel.getValidationFormat().getInputCharValidationFormats() != null && containerModel.getValidationFormat().getInputCharValidationFormats().size() > 0;
    }

    private void moveCursorToEnd(View view) {
        mEtFormInput.setSelection(mEtFormInput.getText().length());
    }

    /**
     * Reached only after shouldIgnoreLastInput saw an index of zero or more, so the text has at
     * least one char. setText runs the watcher again on the shorter text, and the cursor is then
     * put back at the end.
     */
    private void removeLastChar() {
        String str = mEtFormInput.getText().toString();
        mEtFormInput.setText(str.substring(0, str.length() - 1));
        mEtFormInput.setSelection(mEtFormInput.getText().length());
    }

    /**
     * Taps move the cursor to the end and long press is off, so editing stays at the end, where
     * handleAutoInputs appends and removeLastChar trims. The colour is applied here to the initial
     * text.
     */
    private void setInputValidationFormat(InputFieldValidationFormat validationFormat) {
        if (validationFormat != null) {
            mEtFormInput.setOnClickListener(c -> onMoveCursorEnd(this, c));
            disableActionMode();

            handleSetTextColor();

            setupEditTextHint(validationFormat.getInputCharValidationFormats());
            setupEditTextLength(validationFormat.getMaxLength());
            applyPrefix(validationFormat.getInsertPrefix());
        }
    }

    private void setInputText(String s) {
        mEtFormInput.setText(s);
    }

    private void disableActionMode() {
        mEtFormInput.setLongClickable(false);
    }

    /**
     * A read-only field is disabled and gets no watcher, so it neither checks nor reports changes.
     */
    private void setInputReadOnly(boolean readOnly) {
        mEtFormInput.setEnabled(!readOnly);
        if (!readOnly) {
            addEditTextListener(new CustomTextWatcher());
        }
    }

    /**
     * Builds a pattern hint from the per-char list: an Insert adds its char, a Validate adds 'x',
     * and other action types add nothing. Example: Validate, Validate, Insert '/', Validate,
     * Validate gives "xx/xx".
     */
    private void setupEditTextHint(List<InputCharValidationFormat> inputCharValidationFormats) {
        if (isUsingInputCharValidation()) {
            StringBuilder hint = new StringBuilder();
            for (InputCharValidationFormat inputCharValidationFormat : inputCharValidationFormats) {
                if (inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert)) {
                    if (inputCharValidationFormat.getInsertChar() != null) {
                        hint.append(inputCharValidationFormat.getInsertChar());
                    }
                } else if (inputCharValidationFormat.getCharActionType().equals(CharActionType.Validate)) {
                    hint.append("x");
                }
            }
            mEtFormInput.setHint(hint.toString());
        }
    }

    /**
     * Replaces any existing filters with a single LengthFilter that cuts input past maxLength;
     * null leaves the filters as they are.
     */
    private void setupEditTextLength(@Nullable Integer maxLength) {
        if (maxLength != null) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            mEtFormInput.setFilters(FilterArray);
        }
    }

    /**
     * Tests the last typed char against the format at the cursor position. Numeric rejects
     * non-digits, NonNumeric rejects digits, and other types accept anything.
     */
    private boolean shouldIgnoreLastInput(int index) {
        Boolean shouldIgnore = false;
        if (isUsingInputCharValidation()) {
            List<InputCharValidationFormat> inputCharValidationFormats = containerModel.getValidationFormat().getInputCharValidationFormats();
            // Unlike handleAutoInputs, the bound is the full list size, because the lookup is for
            // the index itself.
            if (inputCharValidationFormats != null && (index >= 0 && index < inputCharValidationFormats.size())) {
                InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(index, inputCharValidationFormats);

                String s = mEtFormInput.getText().toString();
                // The text's last char stands for the typed char; the two are the same when typing
                // at the end.
                Character lastChar = s.charAt(s.length() - 1);

                switch (inputCharValidationFormat.getCharInputType()) {
                    case Numeric:
                        if (!Character.isDigit(lastChar)) {
                            shouldIgnore = true;
                        }
                        break;
                    case NonNumeric:
                        if (Character.isDigit(lastChar)) {
                            shouldIgnore = true;
                        }
                        break;
                }
            }
        }
        return shouldIgnore;
    }

    /**
     * Writes to the model, when there is one, then shows the text.
     */
    public void setHeaderText(String s) {
        if (containerModel != null) {
            containerModel.setHeaderText(s);
        }
        mTvFormItemHeader.setText(s);
    }

    /**
     * With a per-char list the argument is ignored and plain text is used, so inserted separators
     * can be typed. Single-line mode is read from the model, not the argument. Only an input type
     * exactly equal to TYPE_TEXT_FLAG_MULTI_LINE allows several lines; TYPE_CLASS_TEXT combined
     * with that flag is a different value and stays single-line.
     */
    public void setInputType(int inputType) {
        if (isUsingInputCharValidation()) {
            mEtFormInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mEtFormInput.setInputType(inputType);
        }
        boolean oneLine = containerModel.getInputType() != InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        mEtFormInput.setSingleLine(oneLine);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // Any other model type is ignored and the view keeps its state. The listener is not set
        // here, so one given to the model constructor stays.
        if (container instanceof CustomGenericTextInputModel) {
            containerModel = (CustomGenericTextInputModel) container;
            initViews();

            setHeaderText(containerModel.getHeaderText());
            setInputText(containerModel.getInputText());
            setInputReadOnly(containerModel.isReadOnly());
            setInputValidationFormat(containerModel.getValidationFormat());
            setInputType(containerModel.getInputType());
        }
    }

    public void setText(String s){
        mEtFormInput.setText(s);
    }

    /**
     * An inner class, so it reads this view's field and model; its private constructor means only
     * this view creates it. The public strings are snapshots of the text at each stage of the
     * latest change.
     */
    public class CustomTextWatcher implements TextWatcher {
        /**
         * Seeded with the text at attach time and replaced before every change. handleAutoInputs
         * compares it with the new text to tell typing from deletion.
         */
        public String previousText = mEtFormInput.getText().toString();
        public String beforeTextChanged = "";
        public String onTextChanged = "";
        public String afterTextChanged = "";

        private CustomTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            beforeTextChanged = mEtFormInput.getText().toString();
            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            onTextChanged = mEtFormInput.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Without a model (a view from XML or with only a header) there is nothing to check or
            // report.
            if (containerModel == null) {
                return;
            }
            // The cursor sits just after the typed char, so this is that char's position. Example:
            // typing a third char at the end leaves the cursor at 3, giving 2; clearing the field
            // leaves 0, giving -1, which both checks treat as out of range.
            int cursorIndex = mEtFormInput.getSelectionStart() - 1;

            // A rejected char is removed and this pass stops. The setText in removeLastChar starts
            // a new pass on the shorter text, and that pass updates colour and model.
            if (shouldIgnoreLastInput(cursorIndex)) {
                removeLastChar();
            } else {
                handleSetTextColor();
                handleAutoInputs(editable, previousText, cursorIndex);
                // Text that fails validation is stored as null, so the model holds no value until
                // it is long enough. The listener, when there is one, is notified either way.
                if (isValidated) {
                    containerModel.setInputText(editable.toString());
                    if (listener != null) listener.onContainerModelGet(containerModel);
                } else {
                    containerModel.setInputText(null);
                    if (listener != null) listener.onContainerModelGet(containerModel);
                }
            }
            afterTextChanged = mEtFormInput.getText().toString();
        }
    }
}
