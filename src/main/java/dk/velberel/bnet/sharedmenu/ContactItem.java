/*
 * Binds one child's contact entry in the history list: the child's name, plus a foldable panel
 * with one sub-view per contact parent showing address, name, phone numbers and e-mails. Each bind
 * rebuilds the panel in init and collapses it to zero height. toggleFolding then animates the
 * panel open or shut and turns the arrow, with isShown as the shared fold state. Phone fields are
 * underlined and open the dialer when tapped. The row reports that it cannot be swiped, and its
 * swipe container getters return null.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.ContactParent;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.utils.AnimationUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.IDualTouch;

public class ContactItem extends HistoryItemView implements IDualTouch {

    private LayoutInflater inflater;

    private Context mContext;
    private final TextView name;
    private final LinearLayout folder;
    private final ImageView arrow;
    private final LinearLayout container;
    /**
     * True while the panel is open. init resets it to false along with the zero height, and
     * toggleFolding flips it after it starts the animation.
     */
    private boolean isShown = false;
    private Contact contact;

    public ContactItem(View itemView, Context context) {
        super(itemView, context);
        mContext = context;

        name = itemView.findViewById(R.id.history_contact_child_name);
        folder = itemView.findViewById(R.id.history_contact_folder);
        container = itemView.findViewById(R.id.history_contact_container);
        arrow = itemView.findViewById(R.id.history_contact_arrow);

        inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Rotates the arrow about its drawable's centre, for example (24, 24) for a 48 by 48 drawable.
     * It turns 180 degrees when the panel was shut and is about to open, and back to 0 when it was
     * open. It reads the old fold state, so it must be called before isShown is flipped.
     */
    private void setArrow(boolean wasShown) {
        Matrix matrix = new Matrix();
        arrow.setScaleType(ImageView.ScaleType.MATRIX);
        float angle;
        if(!wasShown) {
            angle = 180f;
            matrix.postRotate(angle, (arrow.getDrawable().getBounds().width() / 2), arrow.getDrawable().getBounds().height() / 2);
        }else{
            angle = 0f;
            matrix.postRotate(angle, (arrow.getDrawable().getBounds().width() / 2), arrow.getDrawable().getBounds().height() / 2);
        }

        arrow.setImageMatrix(matrix);
    }

    /**
     * When the text is null or empty, both the value and its label are hidden, so a parent with no
     * second phone or e-mail leaves no blank row; otherwise both are filled in and shown.
     */
    private void setupTextViews(View contactItem, int textId, int labelId, String text, boolean isPhone) {
        TextView textView = contactItem.findViewById(textId);
        TextView labelView = contactItem.findViewById(labelId);
        if(ViewUtils.isNullOrEmpty(text)){
            textView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        }else{
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
        }
        if(isPhone){
            // Sets the paint flags to underline alone, which marks the number as tappable.
            textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call. Whitespace around the number is trimmed first.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + text.trim()));
                    mContext.startActivity(callIntent);
                }
            });
        }
    }

    public void restoreToNormal() {

    }

    @Override
    public void init(ListItem listItem) {
        // The adapter picks this holder for the CONTACT type, and any other item type fails this
        // cast with a ClassCastException.
        contact = (Contact) listItem;

        name.setText(contact.ChildName);
        // Holders are reused across rows, so the sub-views from an earlier bind must be removed
        // before this child's parents are added.
        container.removeAllViews();
        ContactParent[] parents = contact.Contacts;
        // A null contact array and an empty one both show the single no-contacts view.
        if(parents == null || parents.length == 0) {
            View noItem = inflater.inflate(R.layout.contact_no_item, null);
            container.addView(noItem);
        } else {
            for (ContactParent parent : parents) {
                View contactItem = inflater.inflate(R.layout.contact_sub_item, null);
                setupTextViews(contactItem, R.id.contact_sub_item_address, R.id.contact_sub_item_address_label, parent.Address, false);
                setupTextViews(contactItem, R.id.contact_sub_item_name, R.id.contact_sub_item_name_label, parent.Name, false);
                setupTextViews(contactItem, R.id.contact_sub_item_phone, R.id.contact_sub_item_phone_label, parent.Phone, true);
                setupTextViews(contactItem, R.id.contact_sub_item_phone2, R.id.contact_sub_item_phone2_label, parent.Phone2, true);
                setupTextViews(contactItem, R.id.contact_sub_item_mobile, R.id.contact_sub_item_mobile_label, parent.Mobile, true);
                setupTextViews(contactItem, R.id.contact_sub_item_email, R.id.contact_sub_item_email_label, parent.Email, false);
                setupTextViews(contactItem, R.id.contact_sub_item_email2, R.id.contact_sub_item_email2_label, parent.Email2, false);
                container.addView(contactItem);
                // A divider follows every parent, the last one included.
                View divider = inflater.inflate(R.layout.divider, null);
                container.addView(divider);
            }
        }
        // Each bind starts shut at zero height, whatever state the reused holder was left in. This
        // matches isShown being set to false below.
        container.getLayoutParams().height = 0;
        container.requestLayout();
        isShown = false;
    }

    /**
     * Two taps bring it back to the start. Shut (false) turns the arrow to 180, expands and
     * becomes true. Then true turns the arrow to 0, collapses and becomes false.
     */
    public void toggleFolding() {
        setArrow(isShown);
        if (!isShown) {
            AnimationUtils.expand(container);
        } else {
            AnimationUtils.collapse(container);
        }
        isShown = !isShown;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }
}
