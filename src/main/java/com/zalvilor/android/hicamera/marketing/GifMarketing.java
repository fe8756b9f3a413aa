/*
 * Marketing feature that shows a GIF promotion dialog. isEnabled reads the stored switch, and
 * shouldShow also requires a stored count below 3 and no count update during this process. show
 * builds the dialog from a layout, fills in its HTML text, wires the go and close buttons and
 * passes the dialog to DialogManager. setContext and setClickListener must be called before show
 * and before the go button is tapped.
 */
package com.zalvilor.android.hicamera.marketing;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.ExpandableTextView;
import com.zalvilor.android.util.DialogManager;

public class GifMarketing implements MarketingFeature {
    private Context context;
    private View.OnClickListener clickListener;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isEnabled() {
        return GifMarketingSettings.isSwitchOn();
    }

    public boolean shouldShow() {
        // For example, switch on, count 2 and no update this run gives true, while count 3, or any
        // setCount call in this process, gives false.
        return isEnabled()
                && GifMarketingSettings.getCount() < 3
                && !GifMarketingSettings.countUpdated;
    }

    @Override
    public void show() {
        // Any exception while building or showing the dialog is swallowed, so a null context or a
        // missing view means nothing appears.
        try {
            CustomDialog.Builder lBuilder = new CustomDialog.Builder(context, R.layout.dialog_marketing_gif_page)
                    .setTheme(R.style.CommonDialogTheme);
            final CustomDialog dialog = lBuilder.create();
            ExpandableTextView tvContent = (ExpandableTextView) dialog.getContentView().findViewById(R.id.tv_content);

            // Links in the HTML respond to taps only because of the LinkMovementMethod set on the
            // next line.
            tvContent.setText(Html.fromHtml(ResourceUtils.getString(R.string.maskting_gif_tv_context)));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            // Listeners are attached through the Builder after create(); this still works because
            // the Builder and the dialog share the same content view.
            lBuilder.setOnClickListener(R.id.btn_markeing_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared listener runs first and the dialog is dismissed afterward, even
                    // when that listener starts something new.
                    clickListener.onClick(v);
                    dialog.dismiss();
                }
            });
            lBuilder.setOnClickListener(R.id.img_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            DialogManager.show(dialog);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
