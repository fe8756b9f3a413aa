// Stand-in for Google Mobile Ads' AdRequest (play-services-ads), which no registry here serves: an ad request
// without targeting.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
