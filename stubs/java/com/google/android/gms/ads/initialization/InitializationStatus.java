// Stand-in for the mobile ads SDK's initialisation status; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
