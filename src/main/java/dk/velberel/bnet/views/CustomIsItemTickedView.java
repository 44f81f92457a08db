/*
 * Shows a title next to a checkbox. Both constructors inflate the layout and find the two views
 * before init or setChecked can be used.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;

public class CustomIsItemTickedView extends RelativeLayout {

    private TextView titleTextView;
    private CheckBox checkBoxView;

    public CustomIsItemTickedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.custom_is_item_ticked_layout, this);
        initViews();
    }

    public CustomIsItemTickedView(Context context) {
        super(context);
        View.inflate(context, R.layout.custom_is_item_ticked_layout, this);
        initViews();
    }

    /**
     * Public, so calling it again just looks up the same views.
     */
    public void initViews(){
        titleTextView = findViewById(R.id.textview_item_title);
        checkBoxView = findViewById(R.id.checkbox_custom_view);
    }

    public void init(String text){
        titleTextView.setText(text);
    }

    /**
     * Only the box changes. The title is set separately through init.
     */
    public void setChecked(boolean checked){
        checkBoxView.setChecked(checked);
    }
}
