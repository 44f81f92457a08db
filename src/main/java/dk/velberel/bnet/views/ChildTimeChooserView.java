/*
 * Shows a child's picture next to a spinner of timeslots. Position 0 is a "choose time" prompt,
 * and each slot appears one position after its index in the array. init fills the spinner and
 * preselects the slot that belongs to the child. getSelectedTimeslot and hasSelected map the
 * spinner position back to the array.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.feed.model.Timeslot;
import dk.velberel.bnet.models.profile.Child;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ChildTimeChooserView extends RelativeLayout {
    private final Context mContext;
    private Child                     child;
    private Timeslot[]                timeslots;
    private RoundedNetworkImageView picture;
    private Spinner                 spinner;

    /**
     * Constructor.
     */
    public ChildTimeChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View.inflate(context, R.layout.child_time_chooser_view, this);
    }

    /**
     * Constructor.
     */
    public ChildTimeChooserView(Context context) {
        super(context);
        mContext = context;
        View.inflate(context, R.layout.child_time_chooser_view, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initVariables() {
        picture = findViewById(R.id.child_time_chooser_view_imageview);
        spinner = findViewById(R.id.child_time_chooser_view_spinner);
    }

    /**
     * Initializes the views and fills the spinner with the timeslots, preselecting the child's own slot.
     */
    public void init(Child child, Timeslot[] timeslots) {
        // The views are looked up here rather than in onFinishInflate, so init must run before
        // getSelectedTimeslot or hasSelected.
        initVariables();

        this.child = child;
        this.timeslots = timeslots;

        PictureLoader.load(picture, child.profileImageUrl);
        picture.setInitials(child.getInitials());

        ArrayAdapter <String> adapter = new ArrayAdapter <>(mContext, R.layout.child_time_chooser_item);
        spinner.setAdapter(adapter);

        int selectedItem = 0;
        // Starts at 1 because position 0 is taken by the prompt that is added first.
        int i = 1;

        // Formats with the device's default locale, for example "05-03 14:30".
        DateFormat df = new SimpleDateFormat("dd-MM HH:mm");

        adapter.add(getContext().getString(R.string.choose_time));

        for (Timeslot timeslot : timeslots) {
            // If no slot matches, the prompt (position 0) stays selected. If several match, the
            // last one wins. With slots [A, B, C] and B belonging to the child, position 2 is
            // selected.
            if (timeslot.ChildId == child.id) {
                selectedItem = i;
            }

            adapter.add(df.format(timeslot.SlotStart));
            i++;
        }

        spinner.setSelection(selectedItem);
    }

    public Child getChild() {
        return child;
    }

    public Timeslot getSelectedTimeslot() {
        // Position 0 is the prompt, so no slot is chosen and null is returned.
        if (spinner.getSelectedItemPosition() == 0) {
            return null;
        }

        // Spinner position 3 maps to timeslots[2].
        return timeslots[spinner.getSelectedItemPosition() - 1];
    }

    public boolean hasSelected() {
        return spinner.getSelectedItemPosition() != 0;
    }

}
