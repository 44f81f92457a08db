/*
 * Builds a chat bubble for one text message, with separate layouts and styling for the current
 * user's messages and everyone else's. Both constructors take the sender flag and the text,
 * inflate the matching layout, then look up the child views and apply the text, background
 * drawable, alignment and NBStyle text style. All setup happens inside the constructor, so the
 * view needs no later init call.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

public class ContactBookMessageBubbleView extends RelativeLayout {

    private TextView mMessageText;
    private ImageView iconTail;

    public ContactBookMessageBubbleView(Context context, boolean fromCurrentUser, String text) {
        super(context);
        inflate(fromCurrentUser);
        setup(text, fromCurrentUser);
    }

    public ContactBookMessageBubbleView(Context context, AttributeSet attrs, boolean fromCurrentUser, String text) {
        super(context, attrs);
        inflate(fromCurrentUser);
        setup(text, fromCurrentUser);
    }

    /**
     * Picks the layout file by sender and delegates to the static View.inflate; it must run before
     * setup, because initVariables finds its views inside this layout.
     */
    private void inflate(boolean fromCurrentUser) {
        if (fromCurrentUser) {
            inflate(getContext(), R.layout.list_item_contact_book_text_bubble_me, this);
        }
        else {
            inflate(getContext(), R.layout.list_item_contact_book_text_bubble, this);
        }
    }

    /**
     * The boxed Boolean is unboxed at the if; both constructors pass a primitive, so it cannot be
     * null here.
     */
    private void setup(String text, Boolean fromCurrentUser) {
        initVariables();

        mMessageText.setText(text);
        // Only the current user's text gets its own drawable, white text and ALIGN_PARENT_RIGHT,
        // added in place to the existing layout params.
        if (fromCurrentUser) {
            mMessageText.setBackground(getResources().getDrawable(R.drawable.rounded_message_bubble_me));
            mMessageText.setTextColor(getContext().getResources().getColor(R.color.white));
            ((RelativeLayout.LayoutParams) mMessageText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            NBStyle.textView(mMessageText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_colored_backgroound);
        }

        else {
            // Other senders get a different bubble drawable and keep the alignment defined in
            // their layout.
            mMessageText.setBackground(getResources().getDrawable(R.drawable.rounded_message_bubble_other));

            NBStyle.textView(mMessageText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);

        }
    }


    public void initVariables() {
        mMessageText = findViewById(R.id.contact_book_message);
        iconTail = findViewById(R.id.message_tail);

    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
