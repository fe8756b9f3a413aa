package com.ralsadex.faext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralsadex.mibc.library.R;

/**
 * Shows the privacy policy (opened from the consent screen).
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy);
        TextView content = new TextView(this);
        content.setText(R.string.privacy_policy_content);
        setContentView(content);
    }
}
