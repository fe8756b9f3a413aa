// Stand-in for Facebook Audience Network's Ad (audience-network-sdk), which no registry here serves.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
