/*
 * Shows a searchable FAQ as an expandable list. onCreateView reads a JSON asset, named after the
 * app name, that maps each question header to an HTML file name. It renders each file into styled
 * text and hands the sorted headers and the texts to the list adapter. The search view's query and
 * close callbacks pass the text to the adapter's filter. When the JSON is missing or unparsable no
 * adapter is made, and searches do nothing.
 */
package dk.velberel.bnet.fragments.settings;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.CustomExpandableListAdapter;
import dk.velberel.bnet.utils.GeneralUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FaqPreferenceFragment extends PreferenceFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private Gson gson = new Gson();
    private String mAppName;
    private View searchPlate;
    private ExpandableListView expandableListView;
    private CustomExpandableListAdapter expandableListAdapter;
    private View mainView;
    private SearchView searchView;
    private SearchManager searchManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_faq, container, false);
        expandableListView = mainView.findViewById(R.id.faq_expandableListView);

        mAppName = getString(R.string.app_name);
        // Spaces become underscores and the name is lower-cased, so an app name "My App" loads
        // faq_json/my_app_faq.json.
        String title = mAppName.replaceAll(" ", "_").toLowerCase();
        String filePath = "faq_json/" + title + "_faq.json";
        String jsonData = loadJsonFromAsset(filePath);
        Type mapType = new TypeToken<Map<String, String>>() {}.getType();
        // Gson returns null for the null string that loadJsonFromAsset gives on a read failure,
        // which the check below catches.
        Map<String, String> jsonMap = gson.fromJson(jsonData, mapType);

        // Must be set before buildSearchView, which asks it for the activity's searchable info.
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        buildSearchView();

        if (jsonMap != null) {
            setAdapter(jsonMap);
        }

        return mainView;
    }

    private void buildSearchView() {
        searchView = mainView.findViewById(R.id.faq_search);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the field expanded from the start while clearing focus, so it is shown open
        // without being focused.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setOnCloseListener(this);
        searchPlate = searchView.findViewById(R.id.search_plate);
        // Multiplies the plate background with a mid gray to tint it.
        searchPlate.getBackground().setColorFilter(Color.rgb(135, 135, 135), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Works in two passes. The first loads each header's HTML file text, passing the app name
     * along. The second converts each text to styled text after string replacements. Two headers
     * naming the same file each get their own copy.
     */
    private HashMap<String, Spanned> getData(Map<String, String> mapName, Context context) {
        String fileName;
        HashMap<String, String> itemMap = new HashMap<>();

        for (Map.Entry<String, String> entry : mapName.entrySet()) {
            fileName = "faq_html/" + entry.getValue() + ".html";
            itemMap.put(entry.getKey(), GeneralUtils.getHtmlDataFromFile(context, fileName, getString(R.string.app_name)));

        }

        HashMap<String, Spanned> itemMapSpanned = new HashMap<>();
        for (Map.Entry<String, String> entry : itemMap.entrySet()) {
            itemMapSpanned.put(entry.getKey(), Html.fromHtml(entry.getValue().replace("vendor.example", "").replace("NemPost", "NemPost")));
        }

        return itemMapSpanned;
    }

    /**
     * Reads the whole asset into a buffer and decodes it as UTF-8; any IOException, such as a
     * missing file, yields null.
     */
    private String loadJsonFromAsset(String filePath) {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void setAdapter(Map<String, String> jsonMap) {

        ArrayList<String> listHeader = new ArrayList<>(jsonMap.keySet());
        // Plain String.compareTo orders by character code, so uppercase comes before lowercase:
        // "Zebra" sorts ahead of "apple".
        Collections.sort(listHeader, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        HashMap<String, Spanned> items = getData(jsonMap, getActivity());

        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), listHeader, items);
        expandableListView.setAdapter(expandableListAdapter);
    }

    @Override
    public boolean onClose() {
        // An empty filter restores the full list. Returning false keeps SearchView's default close
        // behaviour. Without a FAQ there is no list to filter.
        if (expandableListAdapter != null) {
            expandableListAdapter.filterData("");
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters on every keystroke; returning false leaves SearchView its own handling.
        if (expandableListAdapter != null) {
            expandableListAdapter.filterData(s);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets SearchView also run its default submit action.
        if (expandableListAdapter != null) {
            expandableListAdapter.filterData(s);
        }
        return false;
    }

}
