/*
 * Shows a form row with a title and a date or time, or placeholder text when none is chosen, and
 * opens a FormPickerDateDialog on tap. Everything reads FormViewDatePickerModel: its style picks
 * the layout, its picker type picks the display pattern, and its selected, min and max dates seed
 * the dialog. When the dialog finishes, the chosen date goes into the model, the model's change
 * listener is told, and the row text is refreshed. The constructor builds nothing, so setupView
 * must bind a model before the view is shown or touched.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.dialogs.datepicker.FormPickerDateDialog;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormViewDatePicker extends FormElementView {

    private FormViewDatePickerModel containerModel;
    private TextView txtTitle;
    private TextView mTvPlaceholder;
    private Calendar date;


    /**
     * No layout is inflated here; initViews needs the model's style, so children exist only after
     * setupView.
     */
    public FormViewDatePicker(@NonNull Context context) {
        super(context);
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        switch (containerModel.getStyle()) {
            case singleLine:
                View.inflate(getContext(), R.layout.form_spinner_view_compact, this);
                break;
            case multipleLines:
                View.inflate(getContext(), R.layout.form_spinner_view, this);
                break;
        }

        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        txtTitle = findViewById(R.id.textview_header_form_spinner_view);

        NBStyle.textView(mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

        // Read-only is checked on each click, not at bind time, so a later change in the model
        // takes effect.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!containerModel.isReadOnly()) {
                    setupPicker();
                }
            }
        });
    }

    /**
     * A null date shows the model's placeholder text in the placeholder colour. Otherwise the date
     * is shown in the selected-text colour, with a pattern picked by picker type. Date uses the
     * device's date pattern and Time its time pattern. DateTime joins both with a space, and any
     * other type keeps "yyyy-MM-dd HH:mm". Locale patterns come from the model's context, not the
     * view's.
     */
    private void setPlaceholder(Date date) {

        if (date != null) {
            String datePattern = "yyyy-MM-dd HH:mm";

            if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Date) {
                datePattern = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.DateTime) {
                String timePattern = ((SimpleDateFormat) DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
                datePattern = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern() + " " + timePattern;
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Time) {
                datePattern = ((SimpleDateFormat) DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
            }
            String dateStr = DateUtil.datePickerDateString(date,
                    datePattern);

            mTvPlaceholder.setVisibility(View.VISIBLE);
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            mTvPlaceholder.setText(dateStr);
        } else {
            mTvPlaceholder.setVisibility(View.VISIBLE);
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            mTvPlaceholder.setText(containerModel.getPlaceholderText());
        }
    }

    private void setupPicker() {
        FormPickerDateDialog.Model model;

        // The argument order is type, selected, max, min, then the model itself.
        model = new FormPickerDateDialog.Model(containerModel.getPickerType(),
                containerModel.getDateSelected(),
                containerModel.getDateMax(),
                containerModel.getDateMin(), containerModel);

        FormPickerDateDialog dialog = new FormPickerDateDialog(this.getContext(), model, new FormPickerDateDialog.OnPickerDateEvent() {
            @Override
            public void OnDone(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {
                // The date is stored before the change listener runs, so the listener reads the
                // new value; an empty string and the USER type go with it.
                containerModel.setDateSelected(model.getSelectedDate());
                dialog.dismiss();

                if (containerModel.getOnInputChanged() != null) {
                    containerModel.getOnInputChanged().onUserInputChanged(containerModel, "", FormViewInputChangeType.USER);
                }
                // update placeholder.
                setPlaceholder(containerModel.getDateSelected());
            }

            @Override
            public void OnCancel(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {
                // Cancel only closes the dialog, so the model and the shown date keep their
                // previous value.
                dialog.dismiss();
            }

            @Override
            public void onChange(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {
            }
        });

        // Needs the model's fragment manager; the tag names the dialog within it.
        dialog.show(containerModel.getFragmentManager(), "FormViewDatePicker");
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        if (container instanceof FormViewDatePickerModel) {
            // The model is set first because initViews reads its style. Title and placeholder come
            // after inflation because they write to views found there.
            this.containerModel = (FormViewDatePickerModel) container;

            this.saveInitStateOfChoices();

            this.initViews();

            this.setTitle(containerModel.getTitle());
            this.setPlaceholder(containerModel.getDateSelected());
        }
    }

    private void saveInitStateOfChoices() {
    }

    private void setTitle(String title) {
        txtTitle.setText(title);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A read-only row takes every touch away from its children. The touch then goes to this
        // view, whose click listener does nothing for a read-only model. This needs a bound model.
        return containerModel.isReadOnly();
    }
}
