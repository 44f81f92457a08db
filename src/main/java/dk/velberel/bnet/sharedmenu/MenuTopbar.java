/*
 * Draws a top bar with a title, a left (cancel) and a right (accept) text button, and a progress
 * spinner that can take the buttons' place. Each constructor inflates the bar's layout into this
 * view. The child views are looked up and styled in onFinishInflate, so every other method needs
 * that to have run first. Callers register a listener and a MenuButtonType per side. The type
 * supplies the button text, either as a custom title or as a string resource.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

public class MenuTopbar extends RelativeLayout {
    private final Context mContext;
    private TextView header;
    private TextView leftButton, rightButton;
    private OnMenuLeftClicked onMenuLeftClicked;
    private OnMenuRightClicked onMenuRightClicked;
    private ProgressBar progress;


    public MenuTopbar(Context context) {
        super(context);
        inflate(context, R.layout.menu_topbar, this);
        this.mContext = context;
    }

    public MenuTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_topbar, this);
        this.mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Every child-view field stays null until this lookup runs.
        header = findViewById(R.id.menu_topbar_header);
        rightButton = findViewById(R.id.top_bar_action_accept);
        leftButton = findViewById(R.id.top_bar_action_cancel);
        progress = findViewById(R.id.menu_topbar_accept_progress);


        NBStyle.textView(header, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.navigationbar_buttons);
        NBStyle.textView(rightButton, NBStyle.Weight.regular, NBStyle.Size.button_text_normal, NBStyle.Color.navigationbar_buttons);
        NBStyle.textView(leftButton, NBStyle.Weight.regular, NBStyle.Size.button_text_normal, NBStyle.Color.navigationbar_buttons);
        NBStyle.backgroundColor(this, NBStyle.Color.fragment_background);
    }

    public TextView getAccept() {
        return rightButton;
    }

    public TextView getCancel() {
        return leftButton;
    }

    public void setLeftVisibility(boolean isVisible) {
        // Uses INVISIBLE rather than GONE so the button keeps its space and the header does not
        // shift.
        leftButton.setVisibility(isVisible ? VISIBLE:INVISIBLE);
    }

    public void setRightVisibility(boolean isVisible) {
        rightButton.setVisibility(isVisible ? VISIBLE:INVISIBLE);
    }

    private void setButtonStyle(TextView view, MenuButtonType buttonType) {

        // A non-null title takes precedence over the resource id. CUSTOM_TITLE carries id 0, so it
        // needs its title set first, or getString fails to find the resource.
        if(buttonType.title!=null) {
            view.setText(buttonType.title);
        }else {
            view.setText(mContext.getString(buttonType.getTranslationKeyId()));
        }

    }

    public void registerLeftButton(OnMenuLeftClicked onMenuLeftClicked, MenuButtonType buttonType) {
        // The click handler reads the field at click time, so registering again replaces the
        // callback. Passing null leaves the button visible but inert.
        this.onMenuLeftClicked = onMenuLeftClicked;
        setButtonStyle(leftButton, buttonType);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MenuTopbar.this.onMenuLeftClicked != null) {
                    MenuTopbar.this.onMenuLeftClicked.onMenuLeftClick();
                }
            }
        });
    }

    public void registerRightButton(OnMenuRightClicked onMenuRightClicked, MenuButtonType buttonType) {
        this.onMenuRightClicked = onMenuRightClicked;
        setButtonStyle(rightButton, buttonType);
        // Registering always shows the button, undoing an earlier setLeftVisibility(false) or
        // setRightVisibility(false).
        rightButton.setVisibility(VISIBLE);

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MenuTopbar.this.onMenuRightClicked != null) {
                    MenuTopbar.this.onMenuRightClicked.onMenuRightClick();
                }
            }
        });
    }

    public void setProgressVisible(boolean isVisible) {
        // Hiding progress makes both buttons VISIBLE again regardless of their visibility before
        // the spinner was shown.
        leftButton.setVisibility(isVisible ? INVISIBLE:VISIBLE);
        rightButton.setVisibility(isVisible ? INVISIBLE:VISIBLE);
        progress.setVisibility(isVisible ? VISIBLE:INVISIBLE);
    }

    public void setProgressVisibleOnlyAccept(boolean isVisible) {
        // Swaps only the accept button for the spinner; the cancel button keeps its current
        // visibility.
        rightButton.setVisibility(isVisible ? INVISIBLE:VISIBLE);
        progress.setVisibility(isVisible ? VISIBLE:INVISIBLE);
    }

    public void setTitle(String title) {
        header.setText(title);
    }

    /**
     * Each constant maps to the string resource used as the button's text.
     */
    public enum MenuButtonType {
        ADD(R.string.top_bar_right_action_button_add_title),
        ACCEPT(R.string.top_bar_right_action_button_title),
        CANCEL(R.string.action_cancel),
        DOWNLOAD(R.string.top_bar_action_button_download_title),
        ROLLING_WEEK(R.string.RepeatingWeeks),
        CLOSE(R.string.generic_form_controller_close_button),
        READ_REPORT(R.string.accept_child_report_intro_button_read_report),
        ACCEPT_REPORT(R.string.accept_child_report_button_accept),
        SIGNED_REPORT(R.string.digital_signature_view_button_done),
        CUSTOM_TITLE(0);

        private int translationKeyId;
        /**
         * Enum constants are single shared instances, so a title set here stays on that constant
         * for every later caller until changed again.
         */
        public String title;

        MenuButtonType(int translationKeyId) {
            this.translationKeyId = translationKeyId;
        }

        public int getTranslationKeyId() {
            return translationKeyId;
        }

    }

    public interface OnMenuLeftClicked {
        void onMenuLeftClick();
    }

    public interface OnMenuRightClicked {
        void onMenuRightClick();
    }
}
