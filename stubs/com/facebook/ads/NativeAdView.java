// Stand-in for Facebook Audience Network's NativeAdView (audience-network-sdk), which no registry here serves: it
// renders a native ad as a view of the template's height; the blank ads here render as a blank view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        View view = new View(context);
        view.setMinimumHeight((int) (type.getHeight() * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public enum Type {
        HEIGHT_400(400);

        private final int mHeight;

        Type(int height) {
            mHeight = height;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
