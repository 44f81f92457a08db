/*
 * Shows a row with a picture, a name and a switch for either a child or a profile. Each init
 * overload looks up the views, fills them from its model and can disable the whole row, which
 * greys out the name. Callers read back which model was used and whether the switch is on. Any
 * init must run before setEnabled, getSwitchState or setSelected, because those use the switch
 * that init looks up.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;

public class ChildSelectView extends RelativeLayout {
    private Child                     child;
    private Profile                   profile;
    private RoundedNetworkImageView picture;
    private TextView                name;
    private Switch                  childSwitch;

    /**
     * Constructor.
     */
    public ChildSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.child_select, this);
    }

    /**
     * Constructor.
     */
    public ChildSelectView(Context context) {
        super(context);
        View.inflate(context, R.layout.child_select, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Called from every init, not from onFinishInflate, so the views are found again and styled on
     * each init.
     */
    private void initVariables() {
        picture = findViewById(R.id.child_switch_imageview);
        name = findViewById(R.id.child_switch_name);
        childSwitch = findViewById(R.id.child_switch_switch);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.swi(childSwitch, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Initializes the views; the switch is disabled when the profile has only one child.
     */
    public void init(Child child, boolean checked) {
        // For example, a profile with exactly one child passes true and gets a disabled row. With
        // two or more children the switch stays usable.
        init(child, checked, Profile.getInstance().getChildList().size() == 1);
    }

    /**
     * Initializes the views for a child; disables the view when checkEnabled is true.
     */
    public void init(Child child, boolean checked, boolean checkEnabled) {
        // Only the child field is set here. getProfile stays null unless the profile overload is
        // also called.
        initVariables();

        this.child = child;

        PictureLoader.load(picture, child.profileImageUrl);
        picture.setInitials(child.getInitials());
        name.setText(child.getDisplayName());
        childSwitch.setChecked(checked);

        // Passing true disables the row. Passing false does not re-enable a row that an earlier
        // init disabled.
        if (checkEnabled) {
            setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.grayed_out_text));
        }
    }

    /**
     * Initializes the views for a profile; disables the view when checkEnabled is true.
     */
    public void init(Profile profile, boolean checked,
                     boolean checkEnabled) {
        initVariables();

        this.profile = profile;

        PictureLoader.load(picture, profile.profileImageUrl);
        picture.setInitials(profile.getInitials());
        name.setText(profile.getDisplayName());
        childSwitch.setChecked(checked);

        if (checkEnabled) {
            setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.grayed_out_text));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        childSwitch.setEnabled(enabled);
    }

    public Child getChild() {
        return child;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean getSwitchState() {
        return childSwitch.isChecked();
    }

    @Override
    public void setSelected(boolean selected) {
        childSwitch.setChecked(selected);
    }
}
