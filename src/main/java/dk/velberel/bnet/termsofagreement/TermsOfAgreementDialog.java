/*
 * Shows the terms of service in an alert dialog built from an inflated layout, which the caller
 * later closes with dismissAlert. showTermsOfServiceDialog does everything in one pass: it
 * inflates the view, finds its children, fills a subheader with the app name, builds and shows the
 * dialog, then loads the terms HTML and wires the accept button to the caller's listener. Closing
 * is left to the caller, because the key listener reports every key as handled and back finishes
 * the hosting Activity rather than dismissing.
 */
package dk.velberel.bnet.termsofagreement;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dk.velberel.bnet.R;

public class TermsOfAgreementDialog extends DialogFragment{

    private Context mContext;
    private View mDialogView;

    private TextView acceptButton;
    private WebView termsOfServiceText;
    private TextView termsOfServiceSubHeader;
    private ScrollView scrollView;
    private AlertDialog alertDialog;


    private AlertDialog initDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mDialogView);
        return builder.create();
    }

    private void initViews(){

        acceptButton = mDialogView.findViewById(R.id.terms_of_agreement_accept_button);
        termsOfServiceText = mDialogView.findViewById(R.id.terms_of_agreement_text);
        termsOfServiceSubHeader = mDialogView.findViewById(R.id.terms_of_agreement_subtitle);
        scrollView = mDialogView.findViewById(R.id.terms_of_agreement_scroll_view);
    }

    /**
     * context must be an Activity, because the back key casts it to one; dismissAlert only works
     * after this has run, as this is where alertDialog is created.
     */
    public void showTermsOfServiceDialog(final Context context, String serviceTerms, View.OnClickListener listener){

        mContext = context;
        mDialogView = LayoutInflater.from(mContext)
                              .inflate(R.layout.terms_of_agreement_dialog_layout, null);
        initViews();
        //Building localized string for the subheader of the dialog
        String appName = mContext.getResources().getString(R.string.app_name);

        // The subheader resource is a format string whose placeholder takes the app name.
        String serviceTermSubHeader = String.format(
                mContext.getResources().getString(R.string.terms_of_agreements_subheader_new_placeholders),
                appName);

        termsOfServiceSubHeader.setText(serviceTermSubHeader);

        alertDialog = initDialog();
        alertDialog.show();

        // serviceTerms is read as HTML encoded in UTF-8.
        termsOfServiceText.loadData(serviceTerms, "text/html; charset=utf-8", "UTF-8");
        acceptButton.setOnClickListener(listener);
        acceptButton.setEnabled(true);
        acceptButton.setBackgroundColor(mContext.getResources().getColor(R.color.nemborn_green));
        acceptButton.setTextColor(mContext.getResources().getColor(R.color.real_white));

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((Activity)context).finish();
                }
                return true;
            }
        });
    }
    public void dismissAlert(){
        alertDialog.dismiss();
    }
}
