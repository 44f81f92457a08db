package dk.velberel.bnet.activities.login;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.biometrics.FingerprintHandler;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.login.implementation.LoginRepository;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementDialog;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.PreferenceUtil;
import dk.velberel.bnet.utils.Security;
import dk.velberel.bnet.views.dialogbuilders.LoginDialogBuilderManager;

/**
 * The login screen: username and password give a token, then the profile, then the main screen.
 */
public class LoginBaseActivity extends AppCompatActivity {

    private final LoginRepository loginRepository = LoginRepository.Companion.getInstance();
    private final LoginDialogBuilderManager dialogs = new LoginDialogBuilderManager(this, loginRepository);
    private EditText username, password;
    private TextView error;
    private boolean fingerprintLogin = false;
    private String loginUsername, loginPassword;
    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        error = findViewById(R.id.login_error);
        findViewById(R.id.login_button).setOnClickListener(v -> {
            fingerprintLogin = false;
            loginWithoutSms(username.getText().toString(), password.getText().toString());
        });

        findViewById(R.id.login_forgot_password).setOnClickListener(v ->
                dialogs.showPasswordResetDialog(username.getText().toString()));

        loginRepository.getPostLoginLiveEvent().observe(this, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.ERROR && resource.getStatusCode() == 403) {
                // The account logs in with a code as well on a device it does not know.
                dialogs.showLoginDialog(loginUsername, loginPassword);
            } else {
                onToken(resource);
            }
        });
        loginRepository.getChallengeAnswerLiveEvent().observe(this, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.ERROR && resource.getStatusCode() == 401) {
                showError(R.string.login_error_wrong_code);
            } else {
                onToken(resource);
            }
        });
        loginRepository.getChallengeRequestLiveEvent().observe(this, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                showProgress(false);
                dialogs.showChallengeCodeDialog(resource.getData().getActivationType());
            } else if (resource.getStatus() == RepoRequestStatusType.ERROR) {
                showLoginError(resource.getStatusCode());
            }
        });
        loginRepository.getPasswordResetLiveEvent().observe(this, resource -> {
            if (resource.getStatus() != RepoRequestStatusType.LOADING) {
                showProgress(false);
                dialogs.showMessageDialog(R.string.login_password_reset_title, resource.getStatus() == RepoRequestStatusType.SUCCESS
                        ? R.string.login_password_reset_sent : R.string.login_password_reset_unknown_user);
            }
        });
    }

    /**
     * A login answer: its token opens the profile, an error is shown.
     */
    private void onToken(RequestResponseResource<String> resource) {
        if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
            VolleySingleton.getInstance().setToken(resource.getData());
            if (!fingerprintLogin) {
                rememberForFingerprint();
            }
            fetchProfile();
        } else if (resource.getStatus() == RepoRequestStatusType.ERROR) {
            showLoginError(resource.getStatusCode());
        }
    }

    /**
     * With a fingerprint on the device and a password login kept, the fingerprint logs in again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        FingerprintManager manager = getSystemService(FingerprintManager.class);
        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                && PreferenceManager.getDefaultSharedPreferences(this).contains("encrypted_password")) {
            fingerprintHandler = new FingerprintHandler(this);
            fingerprintHandler.startAuth(manager, null);
            findViewById(R.id.login_fingerprint).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fingerprintHandler != null) {
            fingerprintHandler.cancelListening();
        }
    }

    /**
     * Keeps the username and, encrypted, the password of a password login for the fingerprint login.
     */
    private void rememberForFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("username_storage", loginUsername)
                    .putString("encrypted_password", Security.getInstance(this).encryptString("password_key", loginPassword))
                    .apply();
        }
    }

    public void showProgress(boolean show) {
        findViewById(R.id.login_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_button).setEnabled(!show);
    }

    public void setFingerprintLogin(boolean fingerprintLogin) {
        this.fingerprintLogin = fingerprintLogin;
    }

    /**
     * Logs in with username and password; only an account that needs a code on a device it does not
     * know is then asked for one.
     */
    public void loginWithoutSms(String username, String password) {
        loginUsername = username;
        loginPassword = password;
        error.setVisibility(View.GONE);
        showProgress(true);
        loginRepository.postLogin(username, password,
                PreferenceUtil.Companion.getString(PreferenceUtil.PreferenceType.INSTANCE_GUID, this));
    }

    private void showLoginError(int statusCode) {
        showError(statusCode == 401 ? R.string.login_error_wrong_credentials : R.string.login_error_failed);
    }

    private void showError(@StringRes int message) {
        showProgress(false);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    private void fetchProfile() {
        new VolleyFeedHandles(this).getProfile(new NetworkListener<Profile>() {
            @Override
            public void acceptResponse(Profile profile) {
                Profile.setSelf(profile);
                if (profile.conditionsOfUseAcceptedStatus) {
                    loadLoginData();
                } else {
                    showTermsOfService(profile);
                }
            }

            @Override
            public void onError(String message, int statusCode, byte[] networkResponse) {
                showLoginError(statusCode);
            }
        });
    }

    private void showTermsOfService(Profile profile) {
        final TermsOfAgreementDialog dialog = new TermsOfAgreementDialog();
        dialog.showTermsOfServiceDialog(this, profile.termsOfServiceText, v -> {
            dialog.dismissAlert();
            new VolleyFeedHandles(this).putConditionsOfUseAccepted(profile.termsOfServiceId, new NetworkListener<String>() {
                @Override
                public void acceptResponse(String response) {
                    profile.conditionsOfUseAcceptedStatus = true;
                    loadLoginData();
                }

                @Override
                public void onError(String message, int statusCode, byte[] networkResponse) {
                    showLoginError(statusCode);
                }
            });
        });
    }

    private void loadLoginData() {
        AppCacheUtils.getInstance(getApplicationContext()).loadLoginData(loadFromNemID -> {
            startActivity(new Intent(this, BNetActivity.class));
            finish();
        }, false);
    }
}
