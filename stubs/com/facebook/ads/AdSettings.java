// Stand-in for Facebook Audience Network's AdSettings (audience-network-sdk), which no registry here serves. There
// is no ad server to send test ads, so a test device changes nothing.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
