/*
 * Shows one child's relay log entry as a non-swipeable history row: the child's picture, the relay
 * name and a checkbox for consent. Ticking or clearing the checkbox sends the new consent state to
 * the server through VolleyFeedHandles. The stored ConsentGiven changes only after the server
 * accepts. init re-attaches the checkbox listener after setting the checkbox state, so binding a
 * row never sends a request.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.RelayLog;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.IDualTouch;

import org.json.JSONObject;

public class RelayLogItem extends HistoryItemView implements IDualTouch {
    private final Context mContext;
    private final CheckBox consent;
    private final RoundedNetworkImageView picture;
    private final TextView name;
    private RelayLog relayLog;

    public RelayLogItem(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;

        name = itemView.findViewById(R.id.history_relaylog_name);
        consent = itemView.findViewById(R.id.history_relaylog_consent);
        picture = itemView.findViewById(R.id.history_relaylog_picture);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Sends the new consent state for the relay log bound at the time of the change. The stored
     * state follows what the server took; a refused change says so and the row shows the stored state.
     */
    private void putCheckChange(final boolean consentGiven) {
        // Captures the item bound now, so a response that arrives after the holder is rebound
        // updates this log and not the newer item.
        final RelayLog log = relayLog;
        VolleyFeedHandles handles = new VolleyFeedHandles(mContext);
        handles.putRelaylogConsent(log.ChildId, log.RelayId, consentGiven, new NetworkListener<JSONObject>() {
            @Override
            public void acceptResponse(JSONObject response) {
                log.ConsentGiven = consentGiven;
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                Toast.makeText(mContext, R.string.general_error, Toast.LENGTH_SHORT).show();
                // Rebinds only if this holder still shows the same log. Since the stored
                // ConsentGiven was not changed, init puts the checkbox back to the state the
                // server still holds.
                if (relayLog == log) {
                    init(log);
                }
            }
        });
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void init(ListItem item) {
        relayLog = (RelayLog) item;

        // The listener is detached before setChecked below. Otherwise setting the recycled
        // checkbox to this item's state would fire onCheckedChanged and send a consent request,
        // and the rebind in onError would do the same.
        consent.setOnCheckedChangeListener(null);

        // Assumes ChildId names a child in the current profile; the lookup is repeated for the
        // initials and the image URL.
        picture.setInitials(Profile.getInstance().getChildById(relayLog.ChildId).getInitials());
        PictureLoader.load(picture, Profile.getInstance().getChildById(relayLog.ChildId).profileImageUrl);

        name.setText(relayLog.RelayName);
        consent.setChecked(relayLog.ConsentGiven);

        consent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Receives the new checked state, so ticking sends true and clearing sends false.
                putCheckChange(b);
            }
        });
    }

    @Override
    public RelativeLayout getMainContainer() {
        // Returns null because the row is never swipeable, so there is no container to move.
        return null;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    public void restoreToNormal() {

    }

    @Override
    public void onItemClear() {

    }
}
