package com.ralsadex.faext;

import android.app.AlertDialog;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsadex.mibc.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentActivityTest {

    private static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void theConsentScreenLinksToTheTermsThePrivacyPolicyAndTheExplanation() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertTrue(((CheckBox) consent.findViewById(R.id.consent_cb_help_improve)).isChecked());
        assertTrue(((CheckBox) consent.findViewById(R.id.consent_cb_share_location)).isChecked());

        TextView policy = (TextView) consent.findViewById(R.id.consent_tv_privacy_policy);
        ClickableSpan[] policyLinks = links(policy);
        policyLinks[0].onClick(policy);
        assertEquals(TermsAndConditionActivity.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        policyLinks[1].onClick(policy);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());

        TextView improve = (TextView) consent.findViewById(R.id.consent_tv_help_improve);
        assertFalse(improve.getText().toString().contains("LINK_"));
        links(improve)[0].onClick(improve);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(consent.getString(R.string.experience_improvement), shadowOf(dialog).getTitle().toString());
    }
}
