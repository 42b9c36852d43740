// Stand-in for the mobile ads SDK's load error, handed to load callbacks when no ad is served.
package com.google.android.gms.ads;

public class LoadAdError {
}
