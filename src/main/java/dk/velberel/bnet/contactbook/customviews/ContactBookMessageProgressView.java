/*
 * A small, light, end-aligned text line that stays empty until messageSent sets the sent label.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * Line under the user's latest post that tells it has been sent.
 */
public class ContactBookMessageProgressView extends TextView {

    public ContactBookMessageProgressView(Context context) {
        super(context);
        // END gravity puts the label at the trailing edge, under the post.
        setGravity(Gravity.END);
        NBStyle.textView(this, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
    }

    public void messageSent() {
        setText(R.string.contact_book_message_sent);
    }
}
