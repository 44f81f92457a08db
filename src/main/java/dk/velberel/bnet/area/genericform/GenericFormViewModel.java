/*
 * Holds a server-driven form from its load to its submit. After init, the form is fetched once,
 * and its fields become row models that are published on one LiveData, which each change sends
 * again. Entered values are copied into a map by field key. Pictures become extra rows after their
 * field's row, and signed files are kept as key, path and type. An update request sends everything
 * so far, and its answer rebuilds the rows. The submit builds a multipart body from the extra
 * sections, the values, the pictures and the signed files.
 */
package dk.velberel.bnet.area.genericform;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputType;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.NetworkResponse;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.requests.MultipartBody;
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.GenericFormField;
import dk.velberel.bnet.area.genericform.models.GenericFormFieldType;
import dk.velberel.bnet.area.genericform.models.GenericFormPickerValue;
import dk.velberel.bnet.area.genericform.models.IconDefinition;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.bnet.area.genericform.models.metadata.FormViewPresentationStyle;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewIconTitleSubtitleModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewModelSubheader;
import dk.velberel.bnet.area.genericform.views.models.FormViewModelTitleValue;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewToggleModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.utils.LocaleUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A server-driven form's state: its request paths, its fields as row models, the values typed,
 * the pictures and signatures added, and its get, update and submit requests.
 */
public class GenericFormViewModel extends ViewModel {

    /**
     * The path the form is loaded from; it is also the update target when no update path is set.
     */
    private String formPath;
    private String formPathSubmit;
    private String formPathUpdate;
    private String mediaSource;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Created on the first getGenericForm call and reused after that, so the form is fetched once
     * per view model.
     */
    private MutableLiveData<RequestResponseResource<GenericForm>> genericForm;
    /**
     * Sent again with the forms list after each change made through this class.
     */
    private final MutableLiveData<List<BaseViewContainerModel>> fieldList = new MutableLiveData<>();
    /**
     * The row models in screen order, picture rows included; buildBody and the required-field
     * check both read this list.
     */
    private List<BaseViewContainerModel> forms = new ArrayList<>();
    /**
     * Entered values by field key. Insertion order is kept, so the body lists the keys in the
     * order they were first entered, and a later value for a key overwrites the earlier one.
     */
    private final Map<String, String> fieldMap = new LinkedHashMap<>();
    private List<MultipartSection> additionalMultipartSections = new ArrayList<>();
    /**
     * Each entry is key, file path and mime type, in that order; entries are only ever added.
     */
    private final List<String[]> signatureFiles = new ArrayList<>();
    /**
     * The row the user is working on; addPicture reads its field and inserts pictures next to it.
     */
    private BaseViewContainerModel currentContainerModel;

    /**
     * Must run before any request or row building, since both use the context and paths set here.
     */
    public void init(String formPath, String formPathSubmit, String formPathUpdate, String mediaSource, FragmentManager fragmentManager) {
        this.formPath = formPath;
        this.formPathSubmit = formPathSubmit;
        this.formPathUpdate = formPathUpdate;
        this.mediaSource = mediaSource;
        this.fragmentManager = fragmentManager;
        // The rows are made in the form's own screen, the fragment the manager shows.
        this.context = fragmentManager.findFragmentById(R.id.fragmentHolder).requireContext();
    }

    /**
     * Loads the form once; later calls give the same answer.
     */
    public LiveData<RequestResponseResource<GenericForm>> getGenericForm() {
        if (genericForm == null) {
            genericForm = new MutableLiveData<>(RequestResponseResource.Companion.loading(null));
            new VolleyFeedHandles(context).getGenericForm(formPath, new NetworkListener<GenericForm>() {
                @Override
                public void acceptResponse(GenericForm response) {
                    genericForm.setValue(RequestResponseResource.Companion.success(response, HttpURLConnection.HTTP_OK));
                }

                @Override
                public void onError(String error, int statusCode, byte[] data) {
                    // On status 631 with a body, the body is parsed as a form and passed as the
                    // error's data; any other error carries no data.
                    genericForm.setValue(RequestResponseResource.Companion.error(error, statusCode == 631 && data != null
                            ? VolleyFeedHandles.gson.fromJson(new String(data, StandardCharsets.UTF_8), GenericForm.class) : null, statusCode));
                }
            });
        }
        return genericForm;
    }

    /**
     * Sends the form; the answer is the backend's text, or an error with its code (251: a modal).
     */
    public LiveData<RequestResponseResource<String>> postGenericForm() {
        // Each call sends a new request and returns a new LiveData, so a repeated call submits
        // again.
        final MutableLiveData<RequestResponseResource<String>> result = new MutableLiveData<>(RequestResponseResource.Companion.loading(null));
        // buildBody runs before the request is sent, so an unreadable picture or signed file
        // throws here and nothing is sent.
        new VolleyFeedHandles(context).postGenericForm(formPathSubmit, buildBody(), new NetworkListener<NetworkResponse>() {
            @Override
            public void acceptResponse(NetworkResponse response) {
                result.setValue(RequestResponseResource.Companion.success(new String(response.data, StandardCharsets.UTF_8), response.statusCode));
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                // An error body, if there is one, is passed as text in the error's data.
                result.setValue(RequestResponseResource.Companion.error(error, data == null ? null : new String(data, StandardCharsets.UTF_8), statusCode));
            }
        });
        return result;
    }

    /**
     * Sends the values typed so far to the update path (a form without one, to its own path); the
     * answer is the form with its fields worked out anew.
     */
    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate() {
        final MutableLiveData<RequestResponseResource<GenericForm>> result = new MutableLiveData<>(RequestResponseResource.Companion.loading(null));
        new VolleyFeedHandles(context).postGenericForm(formPathUpdate != null ? formPathUpdate : formPath, buildBody(), new NetworkListener<NetworkResponse>() {
            @Override
            public void acceptResponse(NetworkResponse response) {
                // The success body is parsed into a form with Gson; an error carries no form.
                result.setValue(RequestResponseResource.Companion.success(VolleyFeedHandles.gson.fromJson(
                        new String(response.data, StandardCharsets.UTF_8), GenericForm.class), response.statusCode));
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                result.setValue(RequestResponseResource.Companion.error(error, null, statusCode));
            }
        });
        return result;
    }

    public LiveData<List<BaseViewContainerModel>> setupGenericModelFieldList(List<GenericFormField> fields) {
        // Unlike the update below, this keeps the current row.
        forms = buildModels(fields);
        fieldList.setValue(forms);
        return fieldList;
    }

    /**
     * The fields of an answer replace the rows, so no row is in the middle of being typed in.
     */
    public void updateGenericModelFieldList(List<GenericFormField> fields) {
        currentContainerModel = null;
        // Rebuilding replaces forms, so picture rows added earlier disappear from the screen and
        // from the submit. fieldMap is kept, and buildBody overwrites its entries from the new
        // rows key by key.
        forms = buildModels(fields);
        fieldList.setValue(forms);
    }

    public List<BaseViewContainerModel> getForms() {
        // Returns the live list, not a copy; changes made through it are not published until the
        // next change made here.
        return forms;
    }

    public BaseViewContainerModel getCurrentContainerModel() {
        return currentContainerModel;
    }

    public void setCurrentContainerModel(BaseViewContainerModel currentContainerModel) {
        this.currentContainerModel = currentContainerModel;
    }

    public void setAdditionalMultipartSections(List<MultipartSection> sections) {
        // Null becomes an empty list, so buildBody can always loop over it.
        additionalMultipartSections = sections == null ? new ArrayList<>() : sections;
    }

    /**
     * Keeps the row's value for the submit and shows the rows again.
     */
    public void updateGenericModelFieldMap(BaseViewContainerModel model) {
        putFieldValue(model);
        // The same list object is posted again so that observers are notified.
        fieldList.setValue(forms);
    }

    /**
     * True when every required field has a value (a picture field: a picture).
     */
    public boolean isAllRequiredFieldsCompleted() {
        // A form with no rows, or with no required field, passes.
        for (BaseViewContainerModel model : forms) {
            if (model.getAssociatedDataModel() instanceof GenericFormField && ((GenericFormField) model.getAssociatedDataModel()).isRequired()) {
                // A button row of a required field, such as an add-picture button, counts as done
                // only when at least one picture row has been added for its field. Every other row
                // reports its own state.
                boolean fulfilled = model instanceof CustomSimpleTextButtonModel ? !pictures((GenericFormField) model.getAssociatedDataModel()).isEmpty()
                        : model.isRequiredfulfilled();
                if (!fulfilled) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addPictureModel(Uri uri) {
        addPicture(uri, false);
    }

    /**
     * Switching first removes the field's earlier picture rows, so only the new picture remains; a
     * signature goes the same way.
     */
    public void switchPictureModel(Uri uri) {
        addPicture(uri, true);
    }

    public void switchSignatureModel(Uri uri) {
        addPicture(uri, true);
    }

    public void deletePictureModel(BaseViewContainerModel model) {
        // Removing the row is enough to leave the picture out of the submit, because buildBody
        // reads the rows.
        forms.remove(model);
        fieldList.setValue(forms);
    }

    /**
     * A signed file (by its path) goes with the submit under the key.
     */
    public void addSignatureFile(String key, String transactionId, String mimeType) {
        // Calling this twice for one key adds two entries, and both are sent.
        signatureFiles.add(new String[]{key, transactionId, mimeType});
    }

    /**
     * Adds the picture after the pictures of the current row's field (in place of them with
     * replace).
     */
    private void addPicture(Uri uri, boolean replace) {
        // currentContainerModel must be the row of a form field; the new picture row links to the
        // same field object.
        GenericFormField field = (GenericFormField) currentContainerModel.getAssociatedDataModel();
        if (replace) {
            forms.removeAll(pictures(field));
        }
        // Example: with the field's row at index 3 and two pictures after it, the index is 6, just
        // after the last picture. After a replace the count is 0, so the index is 4.
        int at = forms.indexOf(currentContainerModel) + 1 + pictures(field).size();
        CustomGenericIconValueModel<GenericFormField> picture = new CustomGenericIconValueModel<>(new File(uri.getPath()).getName());
        picture.setImageUri(uri);
        picture.setIsLocal(true);
        // The bitmap is decoded from the file path; a model with a bitmap gets the plain image
        // view in the builder.
        picture.setBitmap(BitmapFactory.decodeFile(uri.getPath()));
        picture.setAssociatedDataModel(field);
        forms.add(at, picture);
        fieldList.setValue(forms);
    }

    private List<BaseViewContainerModel> pictures(GenericFormField field) {
        List<BaseViewContainerModel> pictures = new ArrayList<>();
        for (BaseViewContainerModel model : forms) {
            // Only local picture rows tied to this same field object count; images the backend
            // shows are skipped.
            if (model instanceof CustomGenericIconValueModel && ((CustomGenericIconValueModel) model).isLocal() && model.getAssociatedDataModel() == field) {
                pictures.add(model);
            }
        }
        return pictures;
    }

    private void putFieldValue(BaseViewContainerModel model) {
        // Button and image rows carry no entered value, and a field with no key has no place in
        // the body, so these are skipped.
        if (model.getAssociatedDataModel() instanceof GenericFormField && !(model instanceof CustomSimpleTextButtonModel)
                && !(model instanceof CustomGenericIconValueModel) && ((GenericFormField) model.getAssociatedDataModel()).getKey() != null) {
            fieldMap.put(((GenericFormField) model.getAssociatedDataModel()).getKey(), model.getInputValue());
        }
    }

    /**
     * The submit: the form's own sections, each field's value, then the pictures and signed files.
     */
    private MultipartBody buildBody() {
        MultipartBody body = new MultipartBody();
        for (MultipartSection section : additionalMultipartSections) {
            body.addText(section.getKey(), section.getValue());
        }
        // Every row is read again here, so values that never went through
        // updateGenericModelFieldMap are sent as well.
        for (BaseViewContainerModel model : forms) {
            putFieldValue(model);
        }
        for (Map.Entry<String, String> value : fieldMap.entrySet()) {
            body.addText(value.getKey(), value.getValue());
        }
        try {
            for (BaseViewContainerModel model : forms) {
                if (model instanceof CustomGenericIconValueModel && ((CustomGenericIconValueModel) model).isLocal()) {
                    GenericFormField field = (GenericFormField) model.getAssociatedDataModel();
                    File file = new File(((CustomGenericIconValueModel) model).getImageUri().getPath());
                    // Each picture is read whole into memory and sent under its field's key, as
                    // image/jpeg when the field has no mime type.
                    body.addFile(field.getKey(), file.getName(), field.getMimeType() != null ? field.getMimeType() : "image/jpeg", Files.readAllBytes(file.toPath()));
                }
            }
            for (String[] signature : signatureFiles) {
                // The second entry, passed in as the transaction id, is used as the path of the
                // file to read.
                File file = new File(signature[1]);
                body.addFile(signature[0], file.getName(), signature[2] != null ? signature[2] : "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, thrown to whoever asked for the body.
            throw new IllegalStateException(e);
        }
        return body;
    }

    private List<BaseViewContainerModel> buildModels(List<GenericFormField> fields) {
        List<BaseViewContainerModel> models = new ArrayList<>();
        for (GenericFormField field : fields) {
            BaseViewContainerModel model = buildModel(field);
            // Every row gets the context and the field's read-only flag, whatever its kind.
            model.context = context;
            model.setReadOnly(field.isReadOnly());
            models.add(model);
        }
        return models;
    }

    /**
     * The row model of a field, by its type.
     */
    private BaseViewContainerModel buildModel(GenericFormField field) {
        // A missing title becomes an empty string, while a missing default value stays null.
        String title = field.getTitle() == null ? "" : field.getTitle();
        String value = field.getDefaultValue();
        switch (field.getFieldType()) {
            case InputText:
            case InputNumeric: {
                // Only the numeric type changes the keyboard; both types use the field's
                // validation format.
                CustomGenericTextInputModel<GenericFormField> model = new CustomGenericTextInputModel<>(title, field.getFieldType() == GenericFormFieldType.InputNumeric
                        ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, field.getValidationFormat());
                model.setInputText(value);
                model.setAssociatedDataModel(field);
                return model;
            }
            case InputTrueFalse:
                // Boolean.valueOf gives true only for "true" in any letter case and false for any
                // other text; a missing default gives no value.
                return new FormViewToggleModel<>(title, value == null ? null : Boolean.valueOf(value), field, context);
            case InputDate: {
                FormFieldInputDateMeta meta = VolleyFeedHandles.gson.fromJson(field.getMetadata(), FormFieldInputDateMeta.class);
                // Without metadata or a style, the row uses several lines.
                FormViewPresentationStyle style = meta == null || meta.getPresentationStyle() == null
                        ? FormViewPresentationStyle.multipleLines : meta.getPresentationStyle();
                // Plain dates, and date fields without metadata or a type, get a tappable text
                // row; other date types get the picker with its limits.
                if (meta == null || meta.getType() == null || meta.getType() == FormFieldInputDateMeta.FormFieldInputDateType.Date) {
                    // A default that DateUtil cannot parse gives a null hint, so the row shows its
                    // placeholder. A parsed default is shown in the medium format of the app's
                    // locale, while the raw default is kept as the value.
                    String hint = date(value) == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtils.getAppLocale()).format(date(value));
                    CustomFormSelectableTextHintModel<GenericFormField> model = new CustomFormSelectableTextHintModel<>(title, hint, style);
                    model.setPlaceholderText(field.getPlaceholder());
                    model.setValueData(value);
                    model.setAssociatedDataModel(field);
                    return model;
                }
                // The maximum date is passed before the minimum date.
                return new FormViewDatePickerModel<>(title, date(value), date(meta.getDateMax()), date(meta.getDateMin()), meta.getType(),
                        field.getPlaceholder() == null ? "" : field.getPlaceholder(), style, fragmentManager, field, context);
            }
            case InputDropdown: {
                // Keys are the backend values and map values are the shown names, in the backend's
                // order. A repeated value keeps its first position and the last name given for it.
                LinkedHashMap<String, String> values = new LinkedHashMap<>();
                for (GenericFormPickerValue pickerValue : field.getValues()) {
                    values.put(pickerValue.getValue(), TranslationManager.Companion.getDisplayNameForDropdownItem(pickerValue, context));
                }
                CustomGenericFormSpinnerModel<GenericFormField> model = new CustomGenericFormSpinnerModel<>(values, title);
                // The default is preselected only when it is one of the values; otherwise nothing
                // is selected.
                if (value != null && values.containsKey(value)) {
                    model.setSelectedEntry(new Pair<>(value, values.get(value)));
                }
                model.setPlaceholderValue(field.getPlaceholder());
                model.setAssociatedDataModel(field);
                return model;
            }
            case InputMultiplePicker: {
                // The default is a comma-separated list matched exactly: "2,5" selects the values
                // "2" and "5", and spaces are not trimmed.
                List<String> selected = value == null ? new ArrayList<>() : Arrays.asList(value.split(","));
                List<FormPickerStringDialog.Choice> choices = new ArrayList<>();
                for (GenericFormPickerValue pickerValue : field.getValues()) {
                    choices.add(new FormPickerStringDialog.Choice(TranslationManager.Companion.getDisplayNameForDropdownItem(pickerValue, context),
                            selected.contains(pickerValue.getValue()), null, mediaSource, pickerValue));
                }
                return new FormViewMultiplePickerModel<>(field, context, choices, false, fragmentManager, title, FormViewPresentationStyle.multipleLines);
            }
            case ShowHeader: {
                CustomGenericHeaderModel<GenericFormField> model = new CustomGenericHeaderModel<>(title, CustomGenericHeaderModel.HeaderStyle.Header);
                model.setAssociatedDataModel(field);
                return model;
            }
            case ShowSubheader:
                return new FormViewModelSubheader<>(context, title, field);
            case ShowText: {
                CustomGenericTextBodyModel<GenericFormField> model = new CustomGenericTextBodyModel<>(value);
                model.setAssociatedDataModel(field);
                return model;
            }
            case ShowTitleValue:
                return new FormViewModelTitleValue<>(context, title, value == null ? "" : value, field);
            case ShowIconRow:
                return new FormViewIconTitleSubtitleModel<>(VolleyFeedHandles.gson.fromJson(field.getMetadata(), IconDefinition.class), title, value, field, context);
            case ShowImage: {
                CustomGenericIconValueModel<GenericFormField> model = new CustomGenericIconValueModel<>(title);
                // The default value is used both as the image's address and as its thumbnail.
                model.setImageUri(Uri.parse(value));
                model.setThumbnailUri(Uri.parse(value));
                model.setAssociatedDataModel(field);
                return model;
            }
            default: {
                // Tab actions, contracts, files and the add buttons of pictures and signatures.
                CustomSimpleTextButtonModel<GenericFormField> model = new CustomSimpleTextButtonModel<>(title, null);
                model.setAssociatedDataModel(field);
                return model;
            }
        }
    }

    private static Date date(String value) {
        try {
            return DateUtil.ParseJSONDate(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
