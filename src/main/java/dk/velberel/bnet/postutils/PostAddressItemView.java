/*
 * A padded text row, styled by NBStyle, that shows the EmailName of a PostAddress.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.widget.TextView;

import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * One suggested recipient in the mail address completion list.
 */
public class PostAddressItemView extends TextView {

    public PostAddressItemView(Context context) {
        super(context);
        // Converts 12dp to pixels. At density 2.0 this gives 24 px; the cast drops any fraction,
        // so 1.5 gives 18 and 2.625 gives 31.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        NBStyle.textView(this, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    public void init(PostAddress address) {
        setText(address.EmailName);
    }
}
