/*
 * Builds a per-child settings screen of contact-info access levels and sends changes back to the
 * server. onCreate fetches each child's permissions from the profile and writes them into default
 * shared preferences, under keys ending in the child id. It builds the screen once all fetches
 * succeed. Each list preference reads and writes those same keys and sets hasChanged on edit. When
 * the fragment is destroyed after any edit, postUpdate rebuilds each child's permissions from the
 * keys and sends them, so shared preferences carry the state from fetch to screen to upload.
 */
package dk.velberel.bnet.fragments.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.settings.AccessLevel;
import dk.velberel.bnet.models.settings.ContactInfoPermissions;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;

import java.util.List;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactPermissionsPreferenceFragment extends PreferenceFragment {

    /**
     * Set by any list edit and read in onDestroy, so an untouched screen sends nothing.
     */
    private boolean hasChanged = false;
    /**
     * Fetches still outstanding; onCreate sets it and each successful fetch lowers it.
     */
    private int childCount=0;
    /**
     * Taken from the profile when the fragment is constructed and used by onCreate, initView and
     * postUpdate alike, so the same children are fetched, shown and uploaded.
     */
    private List<Child> childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CHILD_CONTACT);

    /**
     * Reads back the keys that onCreate and the list preferences write for one child; a missing or
     * empty level key becomes AccessLevel.None through getValue, and a missing id becomes 0.
     */
    private ContactInfoPermissions getContactInfoPermissions(int childID) {
        ContactInfoPermissions toReturn = new ContactInfoPermissions();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        toReturn.Adresse = getValue(sp, "pref_address_" + childID);
        toReturn.Email = getValue(sp, "pref_email_" + childID);
        toReturn.Email2 = getValue(sp, "pref_email2_" + childID);
        toReturn.Phone = getValue(sp, "pref_phone_" + childID);
        toReturn.Phone2 = getValue(sp, "pref_phone2_" + childID);
        toReturn.PhoneMobile = getValue(sp, "pref_phonemobile_" + childID);
        toReturn.Id = sp.getInt("pref_id_" + childID, 0);

        return toReturn;
    }

    /**
     * Builds one list preference bound to a shared preferences key. Entry index i is matched to
     * AccessLevel.values()[i] in both directions, so it relies on the entry arrays listing levels
     * in enum order. A stored name with ordinal 2 selects the third entry, and choosing the third
     * entry stores the name of values()[2]. With no stored value the first entry is selected.
     */
    private Preference getPreferenceItem(String title, final String storage) {
        final ListPreference pref = new ListPreference(getActivity());
        pref.setEntries(R.array.pref_permissions_levels);
        pref.setEntryValues(R.array.pref_permissions_levels_values);
        pref.setTitle(title);
        pref.setSummary(pref.getEntry());

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String strValue = sp.getString(storage, null);
        int value = 0;
        if (strValue != null) {
            AccessLevel enumValue = AccessLevel.valueOf(strValue);
            value = enumValue.ordinal();
        }

        pref.setValueIndex(value);
        pref.setSummary(pref.getEntry());
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Finds the index of the chosen value, shows its entry as the summary, and commits the
            // matching enum name at once, so the value is there when postUpdate reads it.
            // Returning true lets the preference accept the change.
            public boolean onPreferenceChange(Preference preference, Object state) {
                for (int i = 0; i < pref.getEntryValues().length; i++) {
                    if (pref.getEntryValues()[i].equals(state)) {
                        pref.setSummary(pref.getEntries()[i]);
                        String strValue = String.valueOf(AccessLevel.values()[i]);
                        sp.edit().putString(storage, strValue).commit();
                        hasChanged = true;
                    }
                }

                return true;
            }
        });

        return pref;
    }

    private AccessLevel getValue(SharedPreferences sp, String key) {
        String strValue = sp.getString(key, null);
        AccessLevel value = AccessLevel.None;
        if (strValue != null && !strValue.equals("")) {
            value = AccessLevel.valueOf(strValue);
        }
        return value;
    }

    /**
     * Lays out one category per child, titled with its display name. Each category holds six list
     * preferences, for address, two emails, two phones and mobile, each bound to a key ending in
     * the child id.
     */
    private void initView() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

        for (Child child : childrenWithAccess) {
            PreferenceCategory cat = new PreferenceCategory(getActivity());
            cat.setTitle(child.getDisplayName());
            root.addPreference(cat);
            cat.addPreference(getPreferenceItem(getString(R.string.Adresse), "pref_address_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Email), "pref_email_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.contact_subitem_email2), "pref_email2_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Phone), "pref_phone_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.contact_subitem_phone2), "pref_phone2_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Mobile), "pref_phonemobile_" + child.id));
        }

        setPreferenceScreen(root);
    }

    /**
     * Sends one update per child, with the permissions rebuilt from shared preferences and the
     * stored id; responses and errors are not acted on.
     */
    private void postUpdate() {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        for (Child child : childrenWithAccess) {
            ContactInfoPermissions contactPermission = getContactInfoPermissions(child.id);
            volleyFeedHandles.putContactInfoPermissions(Profile.getInstance().id, child.id, contactPermission, new NetworkListener<JSONObject>() {
                @Override
                public void acceptResponse(JSONObject response) {
                    //Do nothing here
                }

                @Override
                public void onError(String errorBody, int statusCode, byte[] responseBody) {

                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts outstanding fetches, and the screen is built when the last one succeeds. With no
        // children, or after a failed fetch, which shows its error, the count never reaches zero
        // and initView is never called. A screen already left takes no answer.
        childCount = childrenWithAccess.size();

        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        for (final Child child : childrenWithAccess) {
            volleyFeedHandles.getContactInfoPermissions(Profile.getInstance().id, child.id, new NetworkListener<ContactInfoPermissions>() {
                @Override
                public void acceptResponse(ContactInfoPermissions contactInfoPermissions) {
                    if (getActivity() == null) {
                        return;
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sp.edit();
                    // String.valueOf on the enum stores its name, which getValue and
                    // getPreferenceItem later turn back into an AccessLevel with valueOf.
                    editor.putString("pref_address_" + child.id, String.valueOf(contactInfoPermissions.Adresse));
                    editor.putString("pref_email_" + child.id, String.valueOf(contactInfoPermissions.Email));
                    editor.putString("pref_email2_" + child.id, String.valueOf(contactInfoPermissions.Email2));
                    editor.putString("pref_phone_" + child.id, String.valueOf(contactInfoPermissions.Phone));
                    editor.putString("pref_phone2_" + child.id, String.valueOf(contactInfoPermissions.Phone2));
                    editor.putString("pref_phonemobile_" + child.id, String.valueOf(contactInfoPermissions.PhoneMobile));
                    // The server id is kept so postUpdate can send it back with the update.
                    editor.putInt("pref_id_" + child.id, contactInfoPermissions.Id);
                    editor.commit();
                    childCount--;
                    if (childCount == 0) {
                        initView();
                    }

                }

                @Override
                public void onError(String errorBody, int statusCode, byte[] responseBody) {
                    if (getActivity() != null) {
                        AlertManager.showErrorCode(getActivity(), String.valueOf(statusCode));
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uploading here means all edits made on the screen are sent together when the fragment
        // goes away, not one by one as they are made.
        if (hasChanged)
            postUpdate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button starts the settings activity with a new intent instead of taking the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
