/*
 * Shows the terms text in a text view. The text is read from an HTML asset picked by the device
 * language, with the app name passed to the loader, and rendered as styled text.
 */
package dk.velberel.bnet.fragments.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.GeneralUtils;

public class PrivacyPolicyPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        TextView tv = view.findViewById(R.id.privacy_textView);
        // The language code picks the file, so a device set to "da" loads
        // privacy_policy_html/Brugerbetingelser_da.html.
        String filename = "privacy_policy_html/Brugerbetingelser_" + getResources().getConfiguration().locale.getLanguage() + ".html";
        String html = GeneralUtils.getHtmlDataFromFile(getActivity(), filename, getString(R.string.app_name));
        tv.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        return view;
    }
}
