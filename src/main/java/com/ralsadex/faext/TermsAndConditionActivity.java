package com.ralsadex.faext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralsadex.mibc.library.R;

/**
 * Shows the terms and conditions (opened from the consent screen).
 */
public class TermsAndConditionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.terms_and_condition);
        TextView content = new TextView(this);
        content.setText(R.string.terms_and_condition_content);
        setContentView(content);
    }
}
