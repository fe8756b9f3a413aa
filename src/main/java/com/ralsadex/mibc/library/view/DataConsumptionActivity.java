/*
 * Shows a confirmation dialog before the URL from the launching intent's "url" extra is opened in
 * another app. onCreate passes the URL to TheDialogFragment through its arguments and registers a
 * receiver for close-system-dialogs broadcasts, which finishes the activity when the reason is the
 * home key. The fragment finishes its host when the dialog is cancelled or dismissed, so the
 * activity lives only as long as the dialog. The receiver is registered in onCreate and
 * unregistered in onDestroy, and these two calls must stay paired.
 */
package com.ralsadex.mibc.library.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

/**
 * Asks the user to confirm data consumption before opening a URL.
 */
public class DataConsumptionActivity extends FragmentActivity {

    /**
     * One instance is kept so that the same object is passed to both registerReceiver and
     * unregisterReceiver.
     */
    private HomeRecentKeyEventReceiver homeRecentKeyEventReceiver = new HomeRecentKeyEventReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        // The URL travels in the fragment's arguments rather than a field, so the click handler
        // can read it back through getArguments() even after the fragment is recreated.
        TheDialogFragment dialogFragment = new TheDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "abc");

        IntentFilter filter = new IntentFilter();
        // This broadcast is sent when the system asks dialogs to close; its "reason" extra tells
        // which key caused it.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        registerReceiver(homeRecentKeyEventReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeRecentKeyEventReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private  class HomeRecentKeyEventReceiver extends BroadcastReceiver {

        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the home-key reason finishes the activity; a missing reason or any other value,
            // including recent apps, leaves it open.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) ) {
                        DataConsumptionActivity.this.finish();
                    }
                }
            }
        }
    }

    /**
     * Static, so the framework can recreate it without the activity instance; it reaches the host
     * only through getActivity(), which may be null.
     */
    public static class TheDialogFragment extends DialogFragment {
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Cancelling covers the back key and, because of setCanceledOnTouchOutside(true), a
            // touch outside the dialog.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // onDismiss also follows a cancel, a button click or a home-key finish, so it skips
            // finishing a second time when the host is already finishing.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            AlertDialog.Builder builder = null;
            // API 21 to 24 get the Material dialog theme explicitly; every other version uses the
            // activity's theme.
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                case Build.VERSION_CODES.M:
                case Build.VERSION_CODES.N:
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog);
                    break;
                default:
                    builder = new AlertDialog.Builder(getActivity());
                    break;
            }
            // The message and the positive label are looked up by resource name at run time, in
            // the host app's package; the cancel button has no listener, so it only dismisses,
            // which then finishes the activity through onDismiss.
            AlertDialog.Builder dialogBuilder = builder.setTitle("").setMessage(context.getResources().getIdentifier("tclpush_data_consumption_warning", "string", context.getPackageName()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(context.getResources().getIdentifier("tclpush_still_open", "string", context.getPackageName()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = getArguments().getString("url", "");
                            Uri uri = Uri.parse(url);
                            if (TextUtils.isEmpty(uri.getScheme())) {
                                uri = Uri.parse("http://" + url);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // The viewer starts in its own task, apart from this activity, which
                            // finishes once the dialog is dismissed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If no app handles the link, nothing opens, but the dialog still
                            // dismisses and the activity still finishes.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app can handle this link.
                            }

                        }
                    });
            AlertDialog alertDialog = dialogBuilder.create();
            // Requested before the dialog is shown, together with the empty title, so no title
            // area is drawn.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(true);
            return alertDialog;
        }
    }
}
