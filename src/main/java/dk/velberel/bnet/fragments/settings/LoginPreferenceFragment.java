/*
 * Settings screen with two actions backed by the LoginRepository singleton. Registering the device
 * is a chain: a click asks the repository for an instance GUID, and that event's observer posts
 * the GUID with the device model. The send event's observer then saves the same GUID in
 * preferences and updates the summary. Creating a login asks for a username and then a password in
 * two dialogs and calls createUserCredentials, and that event's observer marks the preference
 * done. All observers follow the hosting activity's lifecycle.
 */
package dk.velberel.bnet.fragments.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.InputType;

import androidx.lifecycle.LifecycleOwner;

import dk.velberel.bnet.R;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.repositories.login.implementation.LoginRepository;
import dk.velberel.bnet.utils.PreferenceUtil;
import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder;

/**
 * Your own username and password, and this device's registration, which lets the login skip the
 * two-factor code here.
 */
public class LoginPreferenceFragment extends PreferenceFragment {

    private final LoginRepository repository = LoginRepository.Companion.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_login);
        // The hosting activity must implement LifecycleOwner or this cast fails; the observers
        // below live as long as the activity, not this fragment.
        LifecycleOwner owner = (LifecycleOwner) getActivity();
        Preference device = findPreference("pref_register_device");
        repository.getInstanceGuidLiveEvent().observe(owner, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                // The fetched GUID is sent together with the device model name.
                repository.postInstanceGuid(Build.MODEL, resource.getData());
            }
        });
        repository.getSendInstanceGuidLiveEvent().observe(owner, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                // The GUID is read back from the first event's current value, not from this
                // response, so it depends on that event still holding the fetched GUID.
                PreferenceUtil.Companion.saveString(repository.getInstanceGuidLiveEvent().getValue().getData(),
                        PreferenceUtil.PreferenceType.INSTANCE_GUID, getActivity());
                device.setSummary(R.string.settings_register_device_done);
            }
        });
        repository.getCreateCredentialsLiveEvent().observe(owner, resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                findPreference("pref_create_login").setSummary(R.string.settings_create_login_done);
            }
        });
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("pref_register_device".equals(preference.getKey())) {
            repository.getInstanceGuid();
        } else if ("pref_create_login".equals(preference.getKey())) {
            // The password dialog opens only after OK in the username dialog, and cancelling
            // either one ends the chain. Empty text is passed on unchanged.
            ask(R.string.user_role_form_username, InputType.TYPE_CLASS_TEXT, username ->
                    ask(R.string.user_role_form_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                            password -> repository.createUserCredentials(username, password)));
        }
        // The superclass still handles the click, so the preference's default behaviour keeps
        // working.
        return super.onPreferenceTreeClick(screen, preference);
    }

    private interface OnAnswer {
        void answer(String text);
    }

    /**
     * Opens an input dialog with the given title and input type and empty starting text. OK passes
     * the typed text to onAnswer; cancel does nothing.
     */
    private void ask(int title, int inputType, OnAnswer onAnswer) {
        CustomInputDialogBuilder builder = new CustomInputDialogBuilder(getActivity(), getString(title), null, "", inputType);
        builder.setPositiveButton(R.string.generic_button_text_ok, (dialog, which) -> onAnswer.answer(builder.getInputText()));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }
}
