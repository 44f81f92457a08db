/*
 * Receives fingerprint results from FingerprintManager and, on success, logs the user in with
 * credentials saved earlier in the default shared preferences. startAuth registers this object as
 * the callback and keeps a CancellationSignal, which cancelListening uses to stop the scan. A
 * failed match shows a long toast, while errors and help messages are ignored.
 */
package dk.velberel.bnet.biometrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.login.LoginBaseActivity;
import dk.velberel.bnet.utils.Security;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    private String keyName;
    private Context appContext;

    public FingerprintHandler(Context appContext) {
        this.appContext = appContext;
    }

    public void cancelListening() {
        if( cancellationSignal != null)
            cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(appContext, appContext.getString(R.string.login_biometrics_error_failed_to_login_with_fingerprint), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    public void startListening() {
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The cast requires appContext to be a LoginBaseActivity; any other context throws
        // ClassCastException here.
        LoginBaseActivity loginBaseActivity = (LoginBaseActivity) appContext;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        String encryptedPassword = sharedPreferences.getString("encrypted_password", null);

        // Login stops silently if no encrypted password was stored, if decryption yields null, or
        // if no username is saved.
        if (encryptedPassword == null) return;
        String usedStoredPassword = Security.getInstance(appContext).decryptString("password_key", encryptedPassword);
        String usedStoredUsername = sharedPreferences.getString("username_storage", null);

        if (usedStoredUsername == null || usedStoredPassword == null) return;

        // Login user
        loginBaseActivity.showProgress(true);
        // The flag is set before the login call so that the activity treats this attempt as a
        // fingerprint login.
        loginBaseActivity.setFingerprintLogin(true);
        loginBaseActivity.loginWithoutSms(usedStoredUsername, usedStoredPassword);
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is created before the permission check, so cancelListening has a signal to
        // cancel even when authenticate is never called.
        cancellationSignal = new CancellationSignal();

        // Without the permission no scan starts, so none of the callbacks above will fire.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        this.cryptoObject = cryptoObject;
        keyName = appContext.getPackageName() + ".storedPassword";
    }
}
