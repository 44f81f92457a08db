/*
 * Shows the app's modal alerts from static companion functions: error-code alerts, a
 * missing-fields notice, no-access and unsupported-file notices, permission advice, a
 * background-location disclaimer and a list picker for a GenericModal. Each function reads its
 * text from Android string resources or TranslationManager, configures an AlertDialog builder and
 * shows the dialog at once. Nothing is returned and no state is kept between calls. Button taps go
 * to private handlers, and most of those handlers are empty, so the platform's default button
 * behaviour closes the dialog. The picker passes its answers to LoginInputClickListener, and two
 * settings functions open this app's system details page.
 */
package dk.velberel.bnet.utils.Alert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.listeners.alerts.AlertClickListener
import app.listeners.login.LoginInputClickListener
import dk.velberel.bnet.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.models.GenericModal
import dk.velberel.bnet.utils.style.NBStyle
import dk.velberel.bnet.utils.translation.TranslationManager

class AlertManager {

    /**
     * Each constant's number is what the user sees in the error alert, because the enum overloads
     * of showErrorCode insert it into the fail_with_errorcode message.
     */
    enum class ErrorCode(val code: Int) {
        NO_FORM_RETURNED_ON_UPDATE(505),
        NO_FORM_RETURN_WITH_RESPONSE_REFRESH_CODE(506),
        UNKNOWN_FORM_ERROR(507),

        SURVEY_SUBMIT_FAILED(510),

        MEDICAL_RESULT_LIST_FAILED(515),
        MEDICAL_RESULT_TYPES_FAILED(520)
    }

    /**
     * The choice arrives as Any?, so receivers must cast it; onModalItemSelected passes a
     * GenericModal.ModalAnswer.
     */
    interface OnAlertSelectedChoice {
        fun onChoice(any: Any?)
    }

    companion object {
        /**
         * Unlike the other alerts, the title and description are keys resolved through
         * TranslationManager rather than Android resource IDs, and only the OK button text comes
         * from resources.
         */
        @JvmStatic
        fun showCheckinRepportContactEmployees(titleKey: String, descriotionKey:String, context: Context) {
            val title = TranslationManager.getLokalisedString(titleKey, context)
            val description = TranslationManager.getLokalisedString(descriotionKey, context)

            // Use the Builder class for convenient dialog construction
            val builder=AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(description)
            builder.setNeutralButton(context.getString(R.string.checkin_failed_report_on_child_alert_ok)){
                    di, i -> showCheckinRepportDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        /**
         * Like the other empty handlers below, this exists only as the button target; the dialog
         * still closes because alert buttons dismiss by default.
         */
        private fun showCheckinRepportDismissed(di: DialogInterface, i: Int) {
        }
        /**
         * The string code fills the placeholder in fail_with_errorcode; the enum overload passes
         * an Int to the same resource, so that placeholder must accept both types.
         */
        @JvmStatic
        fun showErrorCode(context: Context, code: String) {
            val message = String.format(context.getString(R.string.fail_with_errorcode),code)
            val builder=AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)){
                    di, i -> showErrorCodeStringDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showErrorCodeStringDismissed(di: DialogInterface, i: Int) {
        }

        /**
         * This is a plain notice with a single OK button; it does not point to which fields are
         * missing.
         */
        @JvmStatic
        fun showGenericFormPleaseCompleteAllRequiredFields(context: Context) {
            val title = context.getString(R.string.generic_form_submit_alert_missing_required_fields_title)
            val message = context.getString(R.string.generic_form_submit_alert_missing_required_fields_message)
            val builder=AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.generic_form_submit_alert_missing_required_fields_action_ok)){
                    di, i -> showGenericFormDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showGenericFormDismissed(di: DialogInterface, i: Int) {
        }

        /**
         * A null message gives an empty title, a null answer list gives a dialog with no rows, and
         * an answer with a null title appears as an empty row.
         */
        @JvmStatic
        fun showGenericModalPicker(ctx: Context, modal: GenericModal, onAlertSelectedChoice: OnAlertSelectedChoice) {
            val modalMessage = modal.message
            val message = modalMessage?.getText(ctx) ?: ""

            // The two lists are filled in the same order, so a tapped row index matches its
            // answer; tapping the third row reports i = 2, which selects answers[2].
            val answersToDisplay = arrayListOf<String>()
            val answers  = arrayListOf<GenericModal.ModalAnswer>()
            for (answer in modal.answers ?: arrayListOf()) {
                val title = answer.title?.getText(ctx) ?: ""
                answersToDisplay.add(title)
                answers.add(answer)
            }

            val builder=AlertDialog.Builder(ctx)
            // Back or an outside tap closes the picker without any row being tapped.
            builder.setCancelable(true)

            // A custom TextView replaces the standard title so the NBStyle weight, size and colour
            // apply; setPadding takes pixels.
            val titleView = TextView(ctx);
            titleView.setText(message);
            titleView.setPadding(20, 10, 20, 10);
            titleView.setTypeface(NBStyle.Weight.bold.typeface());
            titleView.setTextSize(NBStyle.Size.text_title_medium.value());
            titleView.setTextColor(NBStyle.Color.text_on_light_background.intValue());
            builder.setCustomTitle(titleView);

            // Row taps go to LoginInputClickListener with the same ordered answers list and the
            // caller's callback.
            builder.setItems(answersToDisplay.toTypedArray(), LoginInputClickListener(answers, onAlertSelectedChoice, 2))
            val alert = builder.create()
            alert.show()
        }

        /**
         * The index i must lie within choiceObject; otherwise the lookup throws before anything is
         * dismissed. The dialog is dismissed before the callback runs, and a null dialog interface
         * skips only that dismissal.
         */
        fun onModalItemSelected(choiceObject: ArrayList<GenericModal.ModalAnswer>, onAlertSelectedChoice: OnAlertSelectedChoice, di: DialogInterface?, i: Int) {
            val item = choiceObject[i]
            di?.dismiss()
            onAlertSelectedChoice.onChoice(item)
        }

        @JvmStatic
        fun showNoAccessToThisFeature(context: Context) {
            val title = context.getString(R.string.child_permissions_view_alert_no_access_title)
            val message = context.getString(R.string.child_permissions_view_alert_no_access_message)

            val builder=AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)){
                    di, i -> showNoAccessDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showNoAccessDismissed(di: DialogInterface, i: Int) {
        }

        @JvmStatic
        fun showNoSupportForFile(context: Context) {
            val title = context.getString(R.string.portfolio_pdf_no_support_alert_title)
            val message = context.getString(R.string.portfolio_pdf_no_support_alert_message)
            val builder=AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.portfolio_pdf_no_support_alert_button)){
                    di, i -> showNoSupportFileDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showNoSupportFileDismissed(di: DialogInterface, i: Int) {
        }

        /**
         * This uses the AppCompat builder; confirm is handled by AlertClickListener with 0 (the
         * media variant passes 1), and cancel dismisses explicitly.
         */
        @JvmStatic
        fun showPermissionAdviceBackgroundLocation(context: Context) {
            val title = context.getString(R.string.permission_disabled_alert_title)
            val message = context.getString(R.string.android_region_monitoring_background_permission_missing)
            val confirm = context.getString(R.string.permission_disabled_alert_confirm)
            val cancel = context.getString(R.string.permission_disabled_alert_cancel)
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, AlertClickListener(context, 0))
                .setNegativeButton(cancel
                ) { di, i -> showPermissionAdviceBackgroundLocationDismiss(di, i)
                }.show();
        }

        /**
         * Only the accept button reports to onUserAction; the dialog is cancelable by default, so
         * closing it with back calls no callback.
         */
        @JvmStatic
        fun showProminentDisclaimerForBackgroundLocation(context: Context, onUserAction: OnBackgroundLocationProminentDisclaimerUserAction) {
            val title = context.getString(R.string.android_background_location_prominent_disclaimer_title)
            val message = context.getString(R.string.android_background_location_prominent_disclaimer_message)

            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.android_background_location_prominent_disclaimer_btn_accept)) {
                    di, i -> showProminentDisclaimerAccepted(onUserAction, di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        /**
         * Only acceptance is forwarded; the dialog and button index are not used.
         */
        private fun showProminentDisclaimerAccepted(onUserAction: OnBackgroundLocationProminentDisclaimerUserAction, di: DialogInterface, i: Int) {
            onUserAction.disclaimerAccepted()
        }

        @JvmStatic
        fun showPermissionAdviceMediaAndFiles(context: Context) {
            val title = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_title)
            val message = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_message)
            val confirm = context.getString(R.string.permission_disabled_alert_confirm)
            val cancel = context.getString(R.string.permission_disabled_alert_cancel)
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, AlertClickListener(context, 1))
                .setNegativeButton(cancel
                ) { di, i -> showPermissionAdviceMediaAndFilesDismiss(di, i)
                }.show();
        }
        /**
         * Negative button handlers call dismiss explicitly rather than relying on the default
         * dismissal.
         */
        private fun showPermissionAdviceMediaAndFilesDismiss(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss();
        }
        private fun showPermissionAdviceBackgroundLocationDismiss(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss();
        }

        /**
         * The enum's number is shown; for example, SURVEY_SUBMIT_FAILED shows 510.
         */
        @JvmStatic
        fun showErrorCode(context: Context, codeType: ErrorCode) {
            val message = String.format(context.getString(R.string.fail_with_errorcode),codeType.code)
            val builder=AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)){
                    di, i -> showErrorCodeEnumDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showErrorCodeEnumDismissed(di: DialogInterface, i: Int) {
        }

        @JvmStatic
        fun showErrorCode(context: Context, codeType: ErrorCode, httpCode: Int) {
            // The code and HTTP status are joined as digits with no separator, so
            // MEDICAL_RESULT_LIST_FAILED with 404 shows "515404".
            val message = String.format(context.getString(R.string.fail_with_errorcode),""+codeType.code+httpCode)
            val builder=AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(message)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)){
                    di, i -> showErrorCodeHttpDismissed(di,i)
            }

            // Create the AlertDialog object and show it
            val alert = builder.create()
            alert.show()
        }
        private fun showErrorCodeHttpDismissed(di: DialogInterface, i: Int) {
        }

        // Opens the app's system settings page
        fun onLocationSettingsClick(
            context: Context,
            di: DialogInterface,
            i: Int
        ) {
            // The APPLICATION_DETAILS_SETTINGS action with a package: URI of this app opens its
            // system settings page, where the user can change permissions. The dialog arguments
            // are unused, and no new-task flag is added, so the context should be an Activity.
            val intent = Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            val uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent)
        }
        // Opens the app's system settings page
        fun onMediaSettingsClick(
            context: Context,
            di: DialogInterface,
            i: Int
        ) {
            // This builds the same intent as onLocationSettingsClick and opens the same app
            // details page.
            val intent = Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            val uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent)
        }
    }
}
