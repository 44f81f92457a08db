/*
 * Renders a form described by the server, lets the user fill it in and submit it, and handles
 * actions tied to individual fields. getRealView rebuilds the Model from the fragment arguments
 * when needed, inflates the layout, creates the observers, then creates the GenericFormViewModel
 * and observes the fetched form. The first successful fetch goes to handleFormData, which sets up
 * the field-list LiveData. Each emission of that list clears the container and rebuilds the views
 * through GenericFormBuilderEngine, except while a text input is the current model. Field taps
 * arrive in onContainerModelGet, which routes by field type to date pickers, image pickers,
 * signature and contract screens, file downloads or an update post. The topbar's accept button
 * submits once all required fields are complete, and some server error responses open a modal
 * whose answers can send further requests.
 */
package dk.velberel.bnet.area.genericform.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.NetworkResponse;
import com.ckdroid.dynamicpermissions.PermissionResult;
import com.ckdroid.dynamicpermissions.PermissionUtils;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.GenericFormBuilderEngine;
import dk.velberel.bnet.area.genericform.GenericFormViewModel;
import dk.velberel.bnet.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;
import dk.velberel.bnet.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.bnet.area.genericform.helpers.FileManager;
import dk.velberel.bnet.area.genericform.interfaces.OnFormSuccess;
import dk.velberel.bnet.area.genericform.models.GenericCustomAction;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.GenericFormField;
import dk.velberel.bnet.area.genericform.models.GenericFormFile;
import dk.velberel.bnet.area.genericform.models.GenericModal;
import dk.velberel.bnet.area.genericform.models.GenericformInputContractMetadata;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnFormViewInputChanged;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputTabActionMeta;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.feed.model.FeedAttachment;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.utils.ImageIntentHandler;
import dk.velberel.bnet.utils.LocaleUtils;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.SimpleDialogBuildUtils;
import dk.velberel.bnet.views.dialogs.CustomMessageDialog;
import dk.velberel.bnet.views.dialogs.CustomMultipleChoiceDialog;
import dk.velberel.bnet.views.dialogs.DialogItemModel;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Implements OnGetContainerModelListener so the builder engine can report field interactions to
 * onContainerModelGet. Implements OnDateSetListener because the InputDate branch passes this
 * fragment to the date picker dialog, and the picked date comes back through onDateSet.
 */
public class GenericFormFragment extends BaseFragment implements OnGetContainerModelListener, DatePickerDialog.OnDateSetListener {


    private static final String TAG = "generic_form";
    /**
     * Request code used for single-image fields. In onActivityResult, any request code other than
     * the multiple one replaces the current picture instead of adding one.
     */
    private static final int INTENT_REQUEST_CHOOSE_MEDIA = 1;
    /**
     * Request code used for multi-image fields. onActivityResult appends the picked picture
     * through addPictureModel instead of replacing one.
     */
    private static final int INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA = 2;


    /**
     * Set through newInstance via init, which keeps its paths and flags in the fragment's
     * arguments too: a fragment the system makes again builds its model from them.
     */
    private Model formModel;

    //region Views
    private LinearLayout mLayoutFormContainer;
    //endregion

    private View mMainView;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this). It holds the loaded forms, the
     * field list and the container model the user last touched, and the observers, onDateSet and
     * the dialogs all read that state.
     */
    private GenericFormViewModel mViewModel;
    /**
     * Observers are only created in initObservers. getFormObserver must exist before
     * initViewModels passes it to observe, so initObservers has to run first.
     */
    private Observer<RequestResponseResource<GenericForm>> getFormObserver;
    private Observer<RequestResponseResource<String>> mPostFormObserver;
    private Observer<RequestResponseResource<GenericForm>> mPostFormUpdateObserver;
    private Observer<List<BaseViewContainerModel>> mFieldListObserver;
    private ImageIntentHandler imageIntentHandler;

    /**
     * A non-static inner class, so each Model is created through an enclosing GenericFormFragment
     * instance. Only the three paths, the media source, the success message and the two flags are
     * copied into the arguments by init.
     */
    public class Model {
        public String formPath;
        public String formPathSubmit;
        public String formPathUpdate;
        /**
         * Passed to the view model, to the contract preview, and as the NemBornMediaType value
         * when building the ShowFile download URL.
         */
        public String formRequestMediaSource;
        /**
         * Null means the form's own isSubmittable decides whether the accept button shows. A
         * non-null value overrides it in handleFormData.
         */
        public Boolean overrideIsSubmittable;
        /**
         * Read by the post observer on success to pop this fragment. handleContract forces it to
         * true before submitting.
         */
        public boolean closeWhenSubmitted;
        public OnFormSuccess onFormSuccess;
        /**
         * Each action becomes a text button added after the form's fields on every rebuild. Its
         * taps go to the action's own listener, not to this fragment.
         */
        public List<GenericCustomAction> customActions;
        public String successMessage;
        /**
         * Handed to DigitalSignaturePreview when a contract field is opened.
         */
        public Model contractFeedbackModel;

        /**
         * Each RequestPath that is not null is formatted with formatValues. A null path leaves its
         * field null, which the second constructor then passes on unchanged.
         */
        public Model(UrlHandler.RequestPath formPath, UrlHandler.RequestPath formPathSubmit, UrlHandler.RequestPath formPathUpdate, Map<UrlHandler.FormatTypes, String> formatValues, String formRequestMediaSource, Boolean overrideIsSubmittable, boolean closeWhenSubmitted, String successMessage) {
            if (formPath != null)
                this.formPath = formPath.getFormattedUrl(formatValues);
            if (formPathSubmit != null)
                this.formPathSubmit = formPathSubmit.getFormattedUrl(formatValues);
            if (formPathUpdate != null)
                this.formPathUpdate = formPathUpdate.getFormattedUrl(formatValues);
            this.formRequestMediaSource = formRequestMediaSource;
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }

        /**
         * Stores already formatted strings as given. getRealView uses this form to rebuild the
         * model from the argument bundle.
         */
        public Model(String formPath, String formPathSubmit, String formPathUpdate, String formRequestMediaSource, Boolean overrideIsSubmittable, boolean closeWhenSubmitted, String successMessage) {
            this.formPath = formPath;
            this.formPathSubmit = formPathSubmit;
            this.formPathUpdate = formPathUpdate;
            this.formRequestMediaSource = formRequestMediaSource;
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }
    }

    /**
     * A fragment the system recreates comes through this constructor with formModel null.
     * getRealView then restores the model from the arguments.
     */
    public GenericFormFragment() {
        // Required empty public constructor
    }

    /**
     * init both sets the field and writes the arguments. A fragment built here works at once and
     * can still rebuild its model after recreation.
     */
    public static GenericFormFragment newInstance(Model formModel) {
        GenericFormFragment fragment = new GenericFormFragment();
        fragment.init(formModel);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The array indexes must match the order init writes them: path, submit path, update path,
        // media source, success message. The success message is at index 4 even though it is the
        // constructor's last parameter.
        if (formModel == null) {
            String[] form = requireArguments().getStringArray("formModel");
            // overrideIsSubmittable is stored as a Serializable, so it comes back as a Boolean
            // that may be null, keeping the "no override" case.
            formModel = new Model(form[0], form[1], form[2], form[3], (Boolean) requireArguments().getSerializable("overrideIsSubmittable"),
                    requireArguments().getBoolean("closeWhenSubmitted"), form[4]);
        }
        mMainView = inflater.inflate(R.layout.fragment_generic_form, container, false);
        initViews();
        // Observers are created before initViewModels attaches getFormObserver. initTopbar runs
        // afterwards, and handleFormData later reads the topbar it assigns.
        initObservers();
        initViewModels();
        initTopbar();
        return mMainView;
    }

    @Override
    public void normalResume() {
        //not used within this Fragment
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled picker, change nothing.
        if (resultCode == Activity.RESULT_OK){
            // The picker's content Uri is resolved to a path by MediaUtil and parsed back into a
            // Uri, and that Uri is given to the view model.
            Uri path = Uri.parse(MediaUtil.Companion.getPathFromImagePIcker(context, data.getData()));
            if (requestCode == INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA) {
                mViewModel.addPictureModel(path);
            } else {
                mViewModel.switchPictureModel(path);
            }
        }
    }

    /**
     * The bundle keys "formModel", "overrideIsSubmittable" and "closeWhenSubmitted" and the array
     * order must stay in step with the reads in getRealView.
     */
    private void init(Model formModel){
        this.formModel = formModel;
        Bundle arguments = new Bundle();
        arguments.putStringArray("formModel", new String[]{formModel.formPath, formModel.formPathSubmit, formModel.formPathUpdate, formModel.formRequestMediaSource, formModel.successMessage});
        arguments.putSerializable("overrideIsSubmittable", formModel.overrideIsSubmittable);
        arguments.putBoolean("closeWhenSubmitted", formModel.closeWhenSubmitted);
        setArguments(arguments);
    }

    private void initViews(){
        mLayoutFormContainer = mMainView.findViewById(R.id.form_container);
    }

    /**
     * Only builds the observer objects. They are attached in initViewModels, handleFormData,
     * postForm and postFormUpdate.
     */
    private void initObservers(){
        initObserverGetForm();
        initObserverPostForm();
        initObserverUpdateForm();
        initObserverFieldList();
    }

    private void initObserverUpdateForm(){

        // SUCCESS replaces the view model's field list with the returned fields, or shows an error
        // code when no form came back. ERROR hides the progress and toasts.
        mPostFormUpdateObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(RequestResponseResource<GenericForm> result) {
                if (result != null){
                    switch (result.getStatus()) {
                        case SUCCESS:
                            activityCallback.setProgressVisibility(false);
                            if (result.getData() != null){
                                mViewModel.updateGenericModelFieldList(result.getData().getFields());
                            } else {
                                AlertManager.showErrorCode(context, AlertManager.ErrorCode.NO_FORM_RETURNED_ON_UPDATE);
                            }
                            break;
                        case ERROR:
                            activityCallback.setProgressVisibility(false);
                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                    }
                }
            }
        };
    }

    private void initObserverPostForm(){

        // postForm attaches this observer to the LiveData each postGenericForm call returns, so
        // one observer serves every submit.
        mPostFormObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<String> result) {
                if (result != null) {
                    switch (result.getStatus()) {
                        case SUCCESS:
                            // On success the steps run in order: reset the accept button progress,
                            // clean the photo file, hide the activity progress, optionally pop
                            // this fragment, toast the success message, then notify onFormSuccess.
                            topbar.setProgressVisibleOnlyAccept(false);
                            if (imageIntentHandler != null) {
                                imageIntentHandler.cleanPhotoImageFile();
                            }
                            activityCallback.setProgressVisibility(false);

                            // handleContract sets this flag, so a submit after signing a contract
                            // always closes the form.
                            if (formModel.closeWhenSubmitted)
                                activityCallback.removeLastFragment();

                            // A null or empty successMessage shows no toast.
                            if (formModel.successMessage != null && !formModel.successMessage.isEmpty())
                                Toast.makeText(context, formModel.successMessage,Toast.LENGTH_SHORT).show();

                            if (formModel.onFormSuccess != null)
                                formModel.onFormSuccess.onFormSuccess();

                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        case ERROR:
                            activityCallback.setProgressVisibility(false);
                            handleError(result);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Status 251 with a body parses the body as a GenericModal. "914" is the error code shown if
     * that parsing fails. Status 251 with no body shows nothing. Any other status toasts the
     * server message, or the general error when the message is null or empty.
     */
    private void handleError(RequestResponseResource<String> resource) {
        if (resource.getStatusCode() == 251) {
            if (resource.getData() != null) {
                  showGenericModal(resource.getData(),"914");
            }
        } else {
            String message = resource.getMessage();
            if (message == null || message.isEmpty()) {
                message = getString(R.string.general_error);
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            topbar.setProgressVisibleOnlyAccept(false);
        }
    }


    private void initObserverGetForm(){

        // Progress is hidden on every emission, and LOADING turns it back on. On SUCCESS, the
        // first load, when the view model has no forms, goes through handleFormData. Later
        // emissions redraw from the view model's stored forms rather than from result data, and
        // are skipped while a text input is the current model, unless the screen is new and empty.
        getFormObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<GenericForm> result) {
                activityCallback.setProgressVisibility(false);

                if (result != null) {
                    switch (result.getStatus()) {
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        case SUCCESS:
                            if (result.getData() != null) {
                                if (mViewModel.getForms() == null || mViewModel.getForms().isEmpty()) {
                                    GenericForm form = result.getData();
                                    handleFormData(form);
                                } else if (mLayoutFormContainer.getChildCount() == 0 || !(mViewModel.getCurrentContainerModel() instanceof CustomGenericTextInputModel)) {
                                    mLayoutFormContainer.removeAllViews();
                                    buildFormFromDataFields(mViewModel.getForms());
                                }

                            }
                            break;
                        case ERROR:
                            // On the fetch error path, status 631 carries a form whose fields
                            // replace the view model's field list. Other statuses show an
                            // unknown-form error that includes the status code.
                            if (result.getStatusCode() == 631){

                                if (result.getData() != null) {
                                    mViewModel.updateGenericModelFieldList(result.getData().getFields());
                                } else {
                                    AlertManager.showErrorCode(context, AlertManager.ErrorCode.NO_FORM_RETURN_WITH_RESPONSE_REFRESH_CODE);
                                }
                            } else {
                                AlertManager.showErrorCode(context, AlertManager.ErrorCode.UNKNOWN_FORM_ERROR, result.getStatusCode());
                            }

                            break;
                    }
                }

            }
        };
    }

    private void initObserverFieldList(){
        mFieldListObserver = new Observer<List<BaseViewContainerModel>>() {
            @Override
            public void onChanged(@Nullable List<BaseViewContainerModel> formFieldList) {
                if (formFieldList != null) {

                    //region Work Around for no updating the forms, when we are mid input
                    if (mViewModel.getCurrentContainerModel() instanceof CustomGenericTextInputModel){
                        return;
                    }
                    //endregion

                    //region Build fields
                    mLayoutFormContainer.removeAllViews();
                    // The whole form is rebuilt from the new list, and registerUserInputCallback
                    // sets listeners again on the list's models.
                    buildFormFromDataFields(formFieldList);
                    //endregion
                }
            }
        };
    }

    private void initViewModels(){
        // The view model receives the three paths, the media source and the parent fragment
        // manager before the form LiveData is observed. Emissions reach getFormObserver only while
        // this fragment is at least started.
        mViewModel = ViewModelProviders.of(this).get(GenericFormViewModel.class);
        mViewModel.init(formModel.formPath, formModel.formPathSubmit, formModel.formPathUpdate, formModel.formRequestMediaSource, getParentFragmentManager());
        mViewModel.getGenericForm().observe(this, getFormObserver);
    }

    /**
     * The accept button submits through postForm. handleFormData may later register a custom-title
     * button in its place when the form has a submit action.
     */
    private void initTopbar(){
        topbar = mMainView.findViewById(R.id.form_topbar);
        topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                postForm();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
    }

    private List<BaseViewContainerModel> getFormMetaData() {

        return new ArrayList<>();
    }

    /**
     * Listeners are set on the models before the engine turns them into views. Callers clear
     * mLayoutFormContainer first, because views are only appended here.
     */
    private void buildFormFromDataFields(List<BaseViewContainerModel> fields) {
        registerUserInputCallback(fields);

        // Field views report taps to this fragment through OnGetContainerModelListener.
        // Custom-action buttons get their own engine with the action's listener, so their taps
        // never reach onContainerModelGet.
        GenericFormBuilderEngine builderEngine = new GenericFormBuilderEngine(context, this);
        List<View> viewList = builderEngine.getViewForModels(fields);

        for (View view: viewList) {
            mLayoutFormContainer.addView(view);
        }

        if (formModel.customActions != null) {
            for (GenericCustomAction customAction: formModel.customActions) {
                GenericFormBuilderEngine customActionEngine = new GenericFormBuilderEngine(context, customAction.getListener());

                // Each custom action is shown as a simple text button. The action object is
                // attached as its data model, so the action's listener can tell which action was
                // tapped.
                CustomSimpleTextButtonModel button = new CustomSimpleTextButtonModel<>(customAction.getActionTitle(),null);
                button.setAssociatedDataModel(customAction);
                View customActionView = customActionEngine.getConvertedView(button);

                mLayoutFormContainer.addView(customActionView);
            }
        }
    }

    /**
     * The required-field check runs in the view model. When it fails, the accept button's progress
     * is reset and an alert lists nothing specific, it only asks the user to complete the required
     * fields.
     */
    private void postForm() {
        if (mViewModel.isAllRequiredFieldsCompleted()){
            mViewModel.postGenericForm()
                    .observe(this, mPostFormObserver);
        } else {
            topbar.setProgressVisibleOnlyAccept(false);
            AlertManager.showGenericFormPleaseCompleteAllRequiredFields(context);
        }
    }

    public String getSuccessMessage() {
        return this.formModel.successMessage; }

    public boolean closesWhenSubmitted() {
        return formModel.closeWhenSubmitted; }

    /**
     * Each model type gets its own listener. Spinners post an update only for changes the user
     * made. Multiple pickers and date pickers post on a change from any source. Both need the
     * associated data model to be a GenericFormField whose shouldResubmit is true. Types not
     * listed get no listener.
     */
    private void registerUserInputCallback(List<BaseViewContainerModel> fields){
        for (BaseViewContainerModel field : fields){
            if (field instanceof CustomGenericFormSpinnerModel){
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object newValue, FormViewInputChangeType source) {
                        if (source == FormViewInputChangeType.USER){
                            if (model.getAssociatedDataModel() instanceof GenericFormField){
                                if (((GenericFormField)model.getAssociatedDataModel()).getShouldResubmit()){
                                    postFormUpdate();
                                }
                            }
                        }
                    }
                });
            } else if (field instanceof CustomFormSelectableTextHintModel){
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object newValue, FormViewInputChangeType source) {
                        if (source == FormViewInputChangeType.USER){

                        }
                    }
                });
            } else if (field instanceof  FormViewMultiplePickerModel){
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object newValue, FormViewInputChangeType source) {
                        if (model.getAssociatedDataModel() instanceof GenericFormField){
                            if (((GenericFormField)model.getAssociatedDataModel()).getShouldResubmit()){
                                postFormUpdate();
                            }
                        }
                    }
                });
            } else if (field instanceof FormViewDatePickerModel){
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object newValue, FormViewInputChangeType source) {
                        if (model.getAssociatedDataModel() instanceof GenericFormField){
                            if (((GenericFormField)model.getAssociatedDataModel()).getShouldResubmit()){
                                postFormUpdate();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the current values, and mPostFormUpdateObserver replaces the field list with the
     * fields the server returns.
     */
    private void postFormUpdate(){
        mViewModel.postGenericFormUpdate()
                .observe(this, mPostFormUpdateObserver);
    }

    @Override
    public void onContainerModelGet(BaseViewContainerModel containerModel) {
        // Recorded before anything else. onDateSet casts this model to finish a date pick, and
        // both observers check it to avoid redrawing while a text input is being edited.
        mViewModel.setCurrentContainerModel(containerModel);

        // Containers whose data model is not a GenericFormField are only recorded. A field type
        // with no case below is also only recorded.
        if (containerModel.getAssociatedDataModel() instanceof GenericFormField) {
            GenericFormField field = (GenericFormField) containerModel.getAssociatedDataModel();

            switch (field.getFieldType()) {
                // Text and numeric inputs only write their value into the view model's map. They
                // trigger no request and no redraw.
                case InputText:
                    mViewModel.updateGenericModelFieldMap(containerModel);
                    break;
                case InputNumeric:
                    mViewModel.updateGenericModelFieldMap(containerModel);
                    break;
                case InputTrueFalse: {
                    // A true/false toggle posts an update only when the field asks to be
                    // resubmitted.
                    if (field.getShouldResubmit()) {
                        postFormUpdate();
                    }
                    break;
                }
                case InputDate: {

                    // The field's metadata JSON configures the dialog. The picked date comes back
                    // through onDateSet, which relies on the container model recorded above.
                    FormFieldInputDateMeta meta = new Gson().fromJson(field.getMetadata(), FormFieldInputDateMeta.class);
                    SimpleDialogBuildUtils.buildDatePickerDialog(context, this, meta);
                    break;
                }

                case InputTabAction: {
                    // A tab action is run only when the tap came from a text-button container.
                    if (containerModel instanceof CustomSimpleTextButtonModel && containerModel.getAssociatedDataModel() instanceof GenericFormField )
                    handleInputTabAction((GenericFormField) containerModel.getAssociatedDataModel());
                    break;
                }

                case InputContract: {
                    // The field's default value holds the contract file as JSON. If both its
                    // extension and its file name are empty, error code "100" is shown instead of
                    // the preview.
                    String data = field.getDefaultValue();
                    GenericFormFile fileToPreview = new Gson().fromJson(data, GenericFormFile.class);
                    if (TextUtils.isEmpty(fileToPreview.getExtension()) && TextUtils.isEmpty(fileToPreview.getFileName())) {
                        AlertManager.showErrorCode(context, "100");
                    } else {
                        DigitalSignaturePreview.Model model = new DigitalSignaturePreview.Model(fileToPreview,
                                new DigitalSignaturePreview.OnContractSigningComplete() {
                                    @Override
                                    public void onSignatureAccepted(@NotNull DigitalSignaturePreview.SignType signType, @NotNull List<String> nemIDTransactionIds, @NotNull Object referenceModel) {
                                        // An acceptance with no transaction ids counts as a
                                        // failure and only toasts the general error.
                                        if (nemIDTransactionIds.size() > 0) {
                                            handleContract(signType, nemIDTransactionIds, referenceModel);
                                        } else {
                                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, field, formModel.formRequestMediaSource, formModel.contractFeedbackModel);
                        DigitalSignaturePreview previewFragment = DigitalSignaturePreview.Companion.newInstance(model);
                        activityCallback.switchFragment(previewFragment);
                    }
                    break;
                }
                // A text-button container means "add a picture", so it opens the picker with the
                // replacing request code. Any other container is an existing picture and opens the
                // view/delete choice.
                case InputImage: {
                    if (containerModel instanceof  CustomSimpleTextButtonModel){
                        handleImageIntent((CustomSimpleTextButtonModel) containerModel, field, INTENT_REQUEST_CHOOSE_MEDIA, false);
                    } else{
                        handleImageClicked(containerModel, field);
                    }
                    break;
                }
                // Same split as the single image field, but the request code makes
                // onActivityResult append the picked picture.
                case InputImages: {
                    if (containerModel instanceof  CustomSimpleTextButtonModel){
                        handleImageIntent((CustomSimpleTextButtonModel) containerModel, field, INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA, true);
                    } else{
                        handleImageClicked(containerModel, field);
                    }
                    break;
                }
                case InputSignature: {
                    //Open Signature:
                    if (containerModel instanceof CustomSimpleTextButtonModel) {
                        // The accepted bitmap is written to disk, its Uri replaces the signature
                        // model, and the drawing screen is popped so the form shows again.
                        DigitalSignatureFragment fragment = DigitalSignatureFragment.newInstance(new DigitalSignatureFragment.OnSignatureDone() {

                            @Override
                            public void onSignatureAccepted(@Nullable Bitmap signatureFile) {
                                Uri signatureUri = FileManager.Companion.writeBitmapToDisc(signatureFile, context);
                                mViewModel.switchSignatureModel(signatureUri);
                                activityCallback.removeLastFragment();
                            }
                        });
                        activityCallback.switchFragment(fragment);
                    } else {
                        handleImageClicked(containerModel, field);
                    }
                    break;
                }
                // Display-only images offer just the "show" choice, with no delete.
                case ShowImage:
                    DialogItemModel viewDialogDef = getViewItemDialogItem();
                    ArrayList<DialogItemModel> dialogItems = new ArrayList<>();

                    dialogItems.add(viewDialogDef);
                    buildInputImageAttachmentChoiceDialog(containerModel, dialogItems);
                    break;
                case ShowFile: {
                    String data = field.getDefaultValue();
                    GenericFormFile fileToPreview = new Gson().fromJson(data, GenericFormFile.class);
                    BaseAttachment atachment = new FeedAttachment();
                    // Name and extension are joined with no separator, so "report" and ".pdf" give
                    // "report.pdf". The extension value must already carry any dot.
                    atachment.FileName = fileToPreview.getFileName() + fileToPreview.getExtension();

                    FileAttachmentDownloadManager downloader = new FileAttachmentDownloadManager(context);

                    HashMap<UrlHandler.FormatTypes, String> formatDict = new HashMap<>();
                    formatDict.put(UrlHandler.FormatTypes.ObjectId, fileToPreview.getId());
                    formatDict.put(UrlHandler.FormatTypes.NemBornMediaType, formModel.formRequestMediaSource);
                    // The download URL is formatted from the file id and the form's media source.
                    // The downloader then fetches the file and launches it.
                    String url = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(formatDict);
                    downloader.downloadFileAndLaunch(atachment, url);
                    break;
                }

            }
        }
    }

    private void buildInputImageAttachmentChoiceDialog(BaseViewContainerModel model, ArrayList<DialogItemModel> dialogItems) {
        CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);
        dialog.init(dialogItems, getString(R.string.more_menu_user_administration_action_sheet_role_actions));
        // Each click hands the container, the dialog and the clicked position to
        // handleChoiceItemClick, which dismisses the dialog.
        dialog.setListViewListener((parent, view, position, id) -> handleChoiceItemClick(model, dialog, parent, view, position, id));
        dialog.show();
    }

    /**
     * referenceModel is cast to GenericFormField, so callers must pass the field that was signed. Each
     * transaction id becomes one signature file under the multipart key picked by signType. Any
     * other sign type adds nothing. A null metadata string, or metadata that parses to null, hides
     * the progress and shows the general error toast.
     */
    private void handleContract(DigitalSignaturePreview.SignType signType, List<String> nemIDTransactionIds, Object referenceModel) {
        activityCallback.setProgressVisibility(true);
        GenericFormField field = (GenericFormField) referenceModel;
        String metadata = field.getMetadata();
        if (metadata != null) {
            GenericformInputContractMetadata metadataModel = new Gson().fromJson(metadata, GenericformInputContractMetadata.class);
            if (metadataModel != null) {
                for (String nemBornTransactionId : nemIDTransactionIds) {
                    switch (signType) {
                        case digitally:
                            mViewModel.addSignatureFile(metadataModel.getInputSignatureMultipartKey(), nemBornTransactionId, field.getMimeType());
                            break;
                        case photo_of_contract:
                            mViewModel.addSignatureFile(metadataModel.getInputImagesMultipartKey(), nemBornTransactionId, field.getMimeType());
                            break;
                        default:
                            break;
                    }
                }
                // Setting the flag makes the post observer pop this form after a successful
                // submit. removeLastFragment first pops the preview screen pushed by the contract
                // case. postForm then sends the form together with the signature files just added.
                formModel.closeWhenSubmitted = true;
                activityCallback.removeLastFragment();
                postForm();

            } else {
                activityCallback.setProgressVisibility(false);
                Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            activityCallback.setProgressVisibility(false);
            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows or hides only the topbar's right button.
     */
    private void toggleSubmittable(boolean isSubmittable) {
        topbar.setRightVisibility(isSubmittable);
    }


    private void handleFormData(GenericForm form) {

        // Multipart sections are stored before the field list is set up, so they are in place
        // before any submit.
        mViewModel.setAdditionalMultipartSections(form.getAdditionalMultiPartSectionValues());
        LiveData<List<BaseViewContainerModel>> formFieldList = mViewModel.setupGenericModelFieldList(form.getFields());
        // Each call observes the LiveData the view model returns. Its emissions rebuild the views
        // through mFieldListObserver.
        formFieldList.observe(this, mFieldListObserver);

        // The submit-action button is registered in a later main-thread message rather than at
        // once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (form.getSubmitAction() != null){
                    // title is set on the shared enum constant CUSTOM_TITLE, so the value stays on
                    // that constant after this form.
                    MenuTopbar.MenuButtonType button = MenuTopbar.MenuButtonType.CUSTOM_TITLE;
                    button.title = form.getSubmitAction().getActionTitle().getText(context);
                    topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                        @Override
                        public void onMenuRightClick() {
                            // With a submit action, the right button sends the action's decoded
                            // path through handleRequestAction instead of calling postForm.
                            handleRequestAction(form.getSubmitAction().getDecodedActionPath());
                        }
                    }, button);
                }
            }
        });

        if (form.getFormTitle() != null) {
            topbar.setTitle(form.getFormTitle().getText(context));
        }
        // The override is applied second so that it wins. A form that reports not submittable,
        // with overrideIsSubmittable true, still shows the button.
        toggleSubmittable(form.isSubmittable());
        if (formModel.overrideIsSubmittable != null) { toggleSubmittable(formModel.overrideIsSubmittable); }
    }

    /**
     * The action path is URL-decoded as UTF-8 before the request. Without a path, or when it does
     * not decode, nothing is sent and the progress is hidden again.
     */
    private void handleInputTabAction(GenericFormField genericFormField) {
        activityCallback.setProgressVisibility(true);
        FormFieldInputTabActionMeta metadata = new Gson().fromJson(genericFormField.getMetadata(), FormFieldInputTabActionMeta.class);
        if (metadata.getActionPath() != null) {
            try{
                String actionPath = URLDecoder.decode(metadata.getActionPath(), StandardCharsets.UTF_8.name());
                handleRequestAction(actionPath);
            } catch (Exception ignored) {
                activityCallback.setProgressVisibility(false);
            }
        } else {
            activityCallback.setProgressVisibility(false);
        }
    }

    /**
     * Each call makes a new VolleyFeedHandles. Both callbacks hide the progress. A failure is
     * passed to handleActionErrorCodes with "917" as its fallback code.
     */
    private void handleRequestAction(String path) {
        VolleyFeedHandles handles = new VolleyFeedHandles(context);
        handles.genericTabActionRequest(path, new NetworkListener<NetworkResponse>() {
            @Override
            public void onError(String message, int statusCode, byte[] body) {
                activityCallback.setProgressVisibility(false);
                handleActionErrorCodes(statusCode, body, "917");
            }

            @Override
            public void acceptResponse(NetworkResponse response) {
                activityCallback.setProgressVisibility(false);
                // Only HTTP 200 pops this fragment. Any other success status leaves the form open.
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    activityCallback.removeLastFragment();
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The month arrives zero-based from DatePicker and goes to DateUtil unchanged.
        Calendar calendar = DateUtil.getSetCalendar(year, month, day);

        String backingDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
        // The value sent to the server uses the fixed pattern yyyy-MM-dd'T'HH:mm:ss with
        // Config.locale, so it does not depend on device settings. The hint shown on the button
        // instead uses the app locale's medium date style.
        String backingDateString = DateUtil.getFormattedDateStringFromCalendar(backingDateFormat, Config.locale, calendar);

        String hintString = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), calendar);

        // The current container model is assumed to be the date field recorded by
        // onContainerModelGet. Its hint and value are both updated, then written into the field
        // map.
        CustomFormSelectableTextHintModel oldModel = (CustomFormSelectableTextHintModel) mViewModel.getCurrentContainerModel();
        oldModel.setButtonHint(hintString);
        oldModel.setValueData(backingDateString);
        mViewModel.updateGenericModelFieldMap(oldModel);
    }


    /**
     * Builds a one-item gallery for a local image. The file name is a random UUID with ".jpg", and
     * the size is a fixed 1. The container must be a CustomGenericIconValueModel, because the
     * image Uri comes from it.
     */
    private void startViewImageIntent(BaseViewContainerModel containerModel) {
        MediaItem mediaItem = new MediaItem();

        String fileName = UUID.randomUUID().toString() + ".jpg";

        mediaItem.setDescription("");
        mediaItem.setFileName(fileName);
        mediaItem.setFileSize(1L);
        mediaItem.setLocal(true);
        mediaItem.setImageUrl(((CustomGenericIconValueModel) containerModel).getImageUri().toString());
        mediaItem.setUploadDate(new Date());
        mediaItem.setType(MediaItem.MediaType.Image);
        mediaItem.setTitle(fileName);

        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(mediaItem);

        Intent intent = new Intent(context, MiniGalleryActivity.class);
        // The item list goes through PrefUtils under "miniGalleryWrite" rather than in the intent.
        // Only the index and the dots flag travel as extras. The index is 0 because the list holds
        // one item.
        PrefUtils.saveSerializeable(context, "miniGalleryWrite", mediaItems);
        intent.putExtra("index", mediaItems.indexOf(mediaItem));
        intent.putExtra("showDots", false);
        context.startActivity(intent);
    }

    private void handleChoiceItemClick(@NotNull BaseViewContainerModel containerModel,
                                       @NotNull CustomMultipleChoiceDialog choiceDialog, AdapterView<?> adapterView, View view, int i, long l) {
        final DialogItemModel item = (DialogItemModel) adapterView.getItemAtPosition(i);

        String ident = item.getIdentifier();
        // Choices are matched by their identifier. getDeleteDialogItem and getViewItemDialogItem
        // set that identifier to the same localized strings compared here.
        if (ident.equals(getString(R.string.Slet))) {

            buildConfirmDeleteDialog(containerModel);


        } else if (ident.equals(getString(R.string.generic_form_controller_image_actionsheet_action_show))) {
            startViewImageIntent(containerModel);
        }


        // The dialog is dismissed after any click, including one that matches neither choice.
        choiceDialog.dismiss();
    }

    private void buildConfirmDeleteDialog(BaseViewContainerModel containerModel) {
        String title = getString(R.string.generic_form_controller_alert_delete_image_title);
        String message = context.getString(R.string.generic_form_controller_alert_delete_image_message);
        String positiveAction = getString(R.string.generic_form_controller_alert_delete_image_action_yes);
        String negativeAction = getString(R.string.generic_form_controller_alert_delete_image_action_no);

        AlertDialog.Builder dialogBuilder = new CustomMessageDialog(context, title, message);
        dialogBuilder.setPositiveButton(positiveAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion goes through the view model, and the redraw it causes comes from the
                // field list observer. The negative button only closes the dialog.
                mViewModel.deletePictureModel(containerModel);
            }
        });


        dialogBuilder.setNegativeButton(negativeAction, (dialog, which) -> {
        });

        dialogBuilder.show();
    }

    private void handleImageIntent(CustomSimpleTextButtonModel containerModel, GenericFormField genericFormField, int requestCode, boolean multiselect) {
        PermissionResult result = null;
        // Below API 33 the storage write permission is requested. From API 33 on, the media image
        // and video read permissions are requested instead. Both use request code 123.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            result = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, false);
        } else {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            result = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), permissions , 123, false);
        }
        // Only ALLOWED opens the picker with the given request code. DENIED_PERMANENTLY shows
        // advice about media and file permissions, and any other status returns without opening
        // the picker.
        switch (result.getFinalStatus()) {
            case ALLOWED:
                ImagePicker.Companion.with(this).start(requestCode);
                return;
            case DENIED_PERMANENTLY:
                AlertManager.showPermissionAdviceMediaAndFiles(context);
                break;
            default:
                break;
        }
    }

    /**
     * Identifier and name are the same localized string, which handleChoiceItemClick compares
     * against. The item is tinted with the red color resource.
     */
    private DialogItemModel getDeleteDialogItem() {
        DialogItemModel deleteDef = new DialogItemModel();
        deleteDef.setColor(context.getResources().getColor(R.color.closedRed));
        deleteDef.setIdentifier(getString(R.string.Slet));
        deleteDef.setName(getString(R.string.Slet));
        return deleteDef;
    }

    private DialogItemModel getViewItemDialogItem() {
        DialogItemModel viewDef = new DialogItemModel();
        viewDef.setColor(context.getResources().getColor(R.color.azure_blue));

        viewDef.setIdentifier(getString(R.string.generic_form_controller_image_actionsheet_action_show));
        viewDef.setName(getString(R.string.generic_form_controller_image_actionsheet_action_show));
        return viewDef;
    }

    /**
     * Existing pictures offer "show" first and "delete" second. The list order sets the order of
     * the choices in the dialog.
     */
    private void handleImageClicked(BaseViewContainerModel containerModel, GenericFormField genericFormField) {
        DialogItemModel deleteDef = getDeleteDialogItem();
        DialogItemModel viewDef = getViewItemDialogItem();

        ArrayList<DialogItemModel> dialogItems = new ArrayList<>();
        dialogItems.add(viewDef);
        dialogItems.add(deleteDef);
        buildInputImageAttachmentChoiceDialog(containerModel, dialogItems);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleans any photo file left behind when the fragment is destroyed. The post observer also
        // does this after a successful submit.
        if (imageIntentHandler != null)
            imageIntentHandler.cleanPhotoImageFile();
    }

    /**
     * Status 251 with a body opens a modal parsed from the UTF-8 body. Status 251 with no body
     * shows nothing. Status 631 without a body falls through to the plain error code, the same as
     * any other status.
     */
    private void handleActionErrorCodes(int statusCode, byte[] body, String errorCode) {
        if (statusCode == 251) {
            if (body != null) {
                showGenericModal(new String(body, StandardCharsets.UTF_8),errorCode);
            }
        } else if (statusCode == 631 && body != null) {
            // 631 returns a refreshed form in the body
            String data = new String(body, StandardCharsets.UTF_8);
            // The refreshed form goes through handleFormData just like a first load. That observes
            // a new field list and reapplies the title and the submit button.
            GenericForm form = new Gson().fromJson(data, GenericForm.class);
            handleFormData(form);
        } else {
            AlertManager.showErrorCode(context, errorCode);
        }
    }

    /**
     * A null data string does nothing. When the data parses to no modal, whether from a parse
     * exception or a null result, "915" is shown.
     */
    private void showGenericModal(String data, String errorCode){
        if (data != null) {
            Gson gson = new GsonBuilder().create();
            GenericModal modal = null;
            try{
                modal = gson.fromJson(data, GenericModal.class);
            } catch (Exception ignored) {
                AlertManager.showErrorCode(context, errorCode);
            }


            if (modal != null) {
                AlertManager.showGenericModalPicker(context, modal, new AlertManager.OnAlertSelectedChoice() {
                    @Override
                    public void onChoice(@Nullable Object model) {
                        // Request sends the decoded request and ignores its success.
                        // RequestWithBackNavigation pops this fragment on success. NavigateBack
                        // pops at once. Other answer types do nothing.
                        if (model instanceof GenericModal.ModalAnswer) {
                            GenericModal.ModalAnswer answer = (GenericModal.ModalAnswer) model;
                            VolleyFeedHandles handles = new VolleyFeedHandles(context);
                            switch (answer.getType()) {
                                case Request: {
                                    try {
                                        Gson gson = new GsonBuilder().create();
                                        // The answer's metadata JSON gives the URL and the request
                                        // method. Any parse or decode exception shows "912". An
                                        // error from the request goes back through
                                        // handleActionErrorCodes with "910", which can open
                                        // another modal.
                                        GenericModal.ModalAnswerRequestMeta meta = gson.fromJson(answer.getMetadata(), GenericModal.ModalAnswerRequestMeta.class);
                                        String url = URLDecoder.decode(meta.getUrl(), StandardCharsets.UTF_8.name());
                                        new VolleyFeedHandles(context).genericModalRequest(url, meta.getRequestMethod(), new NetworkListener<String>() {
                                            @Override
                                            public void acceptResponse(String response) {

                                            }

                                            @Override
                                            public void onError(String message, int statusCode, byte[] body) {
                                                handleActionErrorCodes(statusCode, body, "910");
                                            }
                                        });
                                    } catch (Exception ignored) {
                                        //Error dealing with Request json statement
                                        AlertManager.showErrorCode(context, "912");
                                    }
                                    break;
                                }
                                case RequestWithBackNavigation: {
                                    Gson gson = new GsonBuilder().create();
                                    try{
                                        // Same metadata handling as Request. A parse or decode
                                        // exception shows "913", and a request error uses "911" as
                                        // its fallback code.
                                        GenericModal.ModalAnswerRequestMeta meta = gson.fromJson(answer.getMetadata(), GenericModal.ModalAnswerRequestMeta.class);
                                        String decoded = URLDecoder.decode(meta.getUrl(), StandardCharsets.UTF_8.name());
                                        handles.genericModalRequest(decoded, meta.getRequestMethod(), new NetworkListener<String>() {
                                            @Override
                                            public void acceptResponse(String response) {
                                                activityCallback.removeLastFragment();
                                            }

                                            @Override
                                            public void onError(String message, int statusCode, byte[] body) {
                                                handleActionErrorCodes(statusCode, body, "911");
                                            }
                                        });
                                    } catch (Exception ignored){
                                        //Issue decoding

                                        AlertManager.showErrorCode(context, "913");
                                    }
                                    break;
                                }
                                case NavigateBack: {
                                    activityCallback.removeLastFragment();
                                    break;
                                }
                            }
                        }
                    }
                });

            } else {
                AlertManager.showErrorCode(context, "915");
            }
        }
    }
}
