package dk.velberel.bnet.activities.quickmenu;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ConfigUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates a playdate: one of the own children hosts, children from its contact list are invited,
 * with the time and a description. Finishes once the invitation is sent.
 */
public class PlaydateActivity extends AppCompatActivity {
    private final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private final List<Contact> contacts = new ArrayList<>();
    private ArrayAdapter<String> invitees;
    private Spinner host;
    private List<Child> children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playdate);
        setTitle(R.string.playdate_create_title);
        children = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PLAYDATE);
        List<String> names = new ArrayList<>();
        for (Child child : children) {
            names.add(child.name);
        }
        host = findViewById(R.id.playdate_host);
        host.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        host.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadInvitees(children.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ListView list = findViewById(R.id.playdate_invitees);
        invitees = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(invitees);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 15);
        tomorrow.set(Calendar.MINUTE, 0);
        this.<EditText>findViewById(R.id.playdate_from).setText(format.format(tomorrow.getTime()));
        tomorrow.add(Calendar.HOUR_OF_DAY, 2);
        this.<EditText>findViewById(R.id.playdate_until).setText(format.format(tomorrow.getTime()));
        findViewById(R.id.playdate_create).setOnClickListener(v -> create(list));
    }

    private void loadInvitees(Child child) {
        new VolleyFeedHandles(this).getContacts(child.id, new NetworkListener<Contact[]>() {
            @Override
            public void acceptResponse(Contact[] response) {
                contacts.clear();
                invitees.clear();
                for (Contact contact : response) {
                    contacts.add(contact);
                    invitees.add(contact.ChildName);
                }
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                Toast.makeText(PlaydateActivity.this, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void create(ListView list) {
        PlaydateInvitationCreate create = new PlaydateInvitationCreate();
        create.HostChildId = children.get(host.getSelectedItemPosition()).id;
        create.HostParentId = Profile.getInstance().id;
        create.Description = this.<EditText>findViewById(R.id.playdate_description).getText().toString();
        try {
            create.From = format.parse(this.<EditText>findViewById(R.id.playdate_from).getText().toString());
            create.Until = format.parse(this.<EditText>findViewById(R.id.playdate_until).getText().toString());
        } catch (ParseException e) {
            Toast.makeText(this, R.string.playdate_create_from, Toast.LENGTH_LONG).show();
            return;
        }
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i)) {
                create.Invitees.add(contacts.get(i).ChildId);
            }
        }
        new VolleyFeedHandles(this).postPlaydateInvitation(create, new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                Toast.makeText(PlaydateActivity.this, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
