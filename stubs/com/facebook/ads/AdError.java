// Stand-in for Facebook Audience Network's AdError (audience-network-sdk), which no registry here serves: the error
// a failed load reports (the blank ads here never fail).
package com.facebook.ads;

public class AdError {
}
