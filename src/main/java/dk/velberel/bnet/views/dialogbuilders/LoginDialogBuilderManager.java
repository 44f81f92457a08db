/*
 * Drives the login dialogs: the choice of SMS or e-mail for a two-factor code, the code entry, the
 * username entry for a password reset, and plain messages. The handlers send requests through the
 * repository and turn on the activity's progress. The manager keeps the credentials from
 * showLoginDialog and the channel last requested, so later code requests and answers reuse them;
 * showLoginDialog must therefore run before any code is requested. The passwordReset flag, set by
 * whichever input dialog opened last, decides what the shared OK handler sends.
 */
package dk.velberel.bnet.views.dialogbuilders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;

import app.listeners.login.LoginDialogClickListener;
import app.listeners.login.LoginInputClickListener;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.login.LoginBaseActivity;
import dk.velberel.bnet.models.login.ActivationType;
import dk.velberel.bnet.repositories.login.interfaces.ILoginRepository;
import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder;

/**
 * The login screen's dialogs: how to receive a two-factor code, the code itself, and the username
 * for a password reset. Their buttons reach the static handlers through the app.listeners.login
 * listeners.
 */
public class LoginDialogBuilderManager {

    private final LoginBaseActivity activity;
    private final ILoginRepository repository;
    /**
     * Kept from showLoginDialog; requestCode and the challenge answer send these values.
     */
    private String username, password;
    /**
     * The channel last requested; the code dialog's alternate button asks again on the other
     * channel.
     */
    private boolean useEmail;
    /**
     * Set by the input dialog shown last; onInputDialogClick reads it to choose between a reset
     * request and a challenge answer.
     */
    private boolean passwordReset;

    public LoginDialogBuilderManager(LoginBaseActivity activity, ILoginRepository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    /**
     * Asks whether the two-factor code goes by SMS or by e-mail.
     */
    public void showLoginDialog(String username, String password) {
        this.username = username;
        this.password = password;
        // Not cancelable, so back or an outside tap cannot dismiss it; it closes only through its
        // three buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.login_two_factor_title)
                .setMessage(R.string.login_two_factor_message)
                .setPositiveButton(R.string.login_two_factor_sms, new LoginDialogClickListener(this, 0))
                .setNeutralButton(R.string.login_two_factor_email, new LoginDialogClickListener(this, 1))
                .setNegativeButton(R.string.action_cancel, new LoginDialogClickListener(this, 2))
                .setCancelable(false)
                .show();
    }

    /**
     * Asks for the code that was sent; the other button sends a new one the other way.
     */
    public void showChallengeCodeDialog(ActivationType activationType) {
        passwordReset = false;
        // The neutral button names the channel not used: an e-mail code offers SMS, and any other
        // type counts as SMS and offers e-mail.
        showInputDialog(activity.getString(R.string.login_two_factor_code_title),
                activity.getString(activationType == ActivationType.Email ? R.string.login_two_factor_code_email : R.string.login_two_factor_code_sms),
                "", InputType.TYPE_CLASS_NUMBER,
                activationType == ActivationType.Email ? R.string.login_two_factor_sms : R.string.login_two_factor_email);
    }

    /**
     * Prefills the field with the given username and passes 0 as the alternate, so this dialog
     * gets no neutral button.
     */
    public void showPasswordResetDialog(String username) {
        passwordReset = true;
        showInputDialog(activity.getString(R.string.login_password_reset_title), activity.getString(R.string.login_password_reset_message),
                username, InputType.TYPE_CLASS_TEXT, 0);
    }

    private void showInputDialog(String title, String message, String text, int inputType, int alternate) {
        CustomInputDialogBuilder builder = new CustomInputDialogBuilder(activity, title, message, text, inputType);
        builder.setPositiveButton(R.string.generic_button_text_ok, new LoginInputClickListener(this, builder, 0));
        // An alternate of 0 means no neutral button; a real string resource id is never 0.
        if (alternate != 0) {
            builder.setNeutralButton(alternate, new LoginInputClickListener(this, builder, 1));
        }
        // Cancel uses the same listener and index as Cancel on the channel dialog.
        builder.setNegativeButton(R.string.action_cancel, new LoginDialogClickListener(this, 2));
        builder.show();
    }

    /**
     * A message with an OK button, such as a password reset's outcome.
     */
    public void showMessageDialog(int title, int message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.generic_button_text_ok, new LoginDialogClickListener(this, 3))
                .show();
    }

    /**
     * Records the channel before sending, so a later alternate tap asks on the other channel.
     */
    private void requestCode(boolean useEmail) {
        this.useEmail = useEmail;
        activity.showProgress(true);
        repository.postChallengeRequest(username, password, useEmail);
    }

    /**
     * Asks for the code by SMS, since useEmail is false; the handler below asks by e-mail.
     */
    public static void onLoginDialogClick(LoginDialogBuilderManager manager, DialogInterface dialog, int id) {
        manager.requestCode(false);
    }

    public static void onLoginDialogAlternateClick(LoginDialogBuilderManager manager, DialogInterface dialog, int id) {
        manager.requestCode(true);
    }

    /**
     * Closes the dialog and turns off the progress that requestCode turned on.
     */
    public static void onLoginDialogExtraClick(LoginDialogBuilderManager manager, DialogInterface dialog, int id) {
        dialog.dismiss();
        manager.activity.showProgress(false);
    }

    public static void onLoginDialogDefaultClick(LoginDialogBuilderManager manager, DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The text comes back trimmed, and an empty field is still sent. In reset mode the text is the
     * username; otherwise it is the code, sent with the saved credentials.
     */
    public static void onInputDialogClick(LoginDialogBuilderManager manager, CustomInputDialogBuilder builder, DialogInterface dialog, int which) {
        manager.activity.showProgress(true);
        if (manager.passwordReset) {
            manager.repository.getPasswordReset(builder.getInputText());
        } else {
            manager.repository.putChallengeAnswer(manager.username, manager.password, builder.getInputText());
        }
    }

    /**
     * Flips the last channel: after an SMS code the next request goes by e-mail, and requestCode
     * records that choice.
     */
    public static void onInputDialogAlternateClick(LoginDialogBuilderManager manager, CustomInputDialogBuilder builder, DialogInterface dialog, int which) {
        manager.requestCode(!manager.useEmail);
    }
}
