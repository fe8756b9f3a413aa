/*
 * Builds a consent screen from its layout: two option checkboxes, a button, a help-improve text
 * and a privacy line. The help-improve text is linked through LinkifyUtils to an explanation
 * dialog built in showDialog. The privacy line is assembled from clickable spans that open the
 * terms and the privacy policy activities. Everything is wired once in onCreate; the button is
 * registered with the activity itself as its click listener.
 */
package com.ralsadex.faext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsadex.mibc.library.R;

public class ConsentActivity extends Activity implements View.OnClickListener {

    private Button gotit;

    private CheckBox improvment;

    private CheckBox location;

    public final String TCT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.tct/";

    public final String POLICY_DIALOG_FLAG = "policy_dialog_showed";

    String TAG = "PolicyTest";

    private boolean isConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.disgnosticlib_activity_consent);

        TextView contentText = (TextView)findViewById(R.id.consent_tv_help_improve);
        TextView privacyText = (TextView)findViewById(R.id.consent_tv_privacy_policy);

        gotit = (Button)findViewById(R.id.gotit);
        // On KitKat (API 19) and earlier, the button is given a flat background color from
        // resources; newer releases keep the background set in the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            gotit.setBackgroundColor(getResources().getColor(R.color.disgnosticlib_blue_normal));
        }
        location = (CheckBox)findViewById(R.id.consent_cb_share_location);
        // Both options start checked each time the activity is created.
        location.setChecked(true);
        improvment = (CheckBox)findViewById(R.id.consent_cb_help_improve);
        improvment.setChecked(true);
        gotit.setOnClickListener(this);

        // LinkifyUtils gets the target view, the help text as a StringBuilder and a callback; that
        // callback opens the explanation dialog.
        StringBuilder improveBuilder = new StringBuilder(getString(R.string.consent_help_improve));
        LinkifyUtils.linkify(contentText, improveBuilder,
                new LinkifyUtils.OnClickListener() {

                    @Override
                    public void onClick() {

                        showDialog();
                    }

                });

        Resources resource = getResources();
        String preStr = resource.getString(R.string.consent_privacy_policy);
        // Pieces are appended in display order: leading text, terms link, connector, privacy link.
        // Reordering the appends reorders the sentence.
        SpannableStringBuilder builder = new SpannableStringBuilder(preStr);
        String termsStr = resource.getString(R.string.terms_and_condition);
        SpannableString termsSpan = new SpannableString(termsStr);
        // The span covers the whole terms string, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps
        // text appended right after it, such as the connector, from joining the clickable range.
        termsSpan.setSpan(new ClickableSpan() {

            public void onClick(View view) {

                // Starts the terms screen with this activity as the context.
                Intent termIntent = new Intent(ConsentActivity.this,
                        TermsAndConditionActivity.class);
                startActivity(termIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                // The base ClickableSpan styling applies the link color and an underline; clearing
                // the underline afterwards keeps the color but drops the line.
                ds.setUnderlineText(false);
            }
        }, 0, termsSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(termsSpan);

        String connectStr = resource.getString(R.string.and);
        builder.append(connectStr);

        String privacyStr = resource.getString(R.string.privacy_policy);
        SpannableString privacySpan = new SpannableString(privacyStr);
        // Built the same way as the terms span, but it starts PrivacyPolicyActivity instead.
        privacySpan.setSpan(new ClickableSpan() {

            public void onClick(View view) {

                Intent privacyIntent = new Intent(
                        ConsentActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, privacySpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(privacySpan);

        privacyText.setText(builder);
        // Without LinkMovementMethod the spans would still look like links, but taps would never
        // reach their onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.experience_improvement);

        String tmpStr = getResources().getString(R.string.informed_content);
        // Only the text before the first newline of informed_content is shown. The string must
        // contain a newline: if it has none, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        builder.setMessage(tmpStr.substring(0, tmpStr.indexOf("\n")));

        builder.setPositiveButton(R.string.btn_got_it, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // The single button only closes the dialog; nothing is recorded.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
