/*
 * Compound view that inflates the badge layout into itself and exposes one setter for the badge
 * label.
 */
package dk.velberel.bnet.badges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dk.velberel.bnet.R;

public class CustomBadgeView extends LinearLayout {

    private TextView mBadgeTextView;

    public CustomBadgeView(Context context) {
        super(context);
        View.inflate(context, R.layout.badge_layout, this);
        initViews();
    }

    public CustomBadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.badge_layout, this);
        initViews();
    }

    /**
     * Both constructors call this after inflation, because findViewById finds the badge text view
     * only once the layout has been added as children.
     */
    private void initViews() {
        mBadgeTextView = findViewById(R.id.messages_badge);
    }

    public void setText(String text) {
        mBadgeTextView.setText(text);
    }
}
