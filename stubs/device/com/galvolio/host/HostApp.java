/*
 * The app as the Robolectric host starts it (robolectric.properties names it): App, with the
 * device's key store stand-in installed first.
 */
package com.galvolio.host;

import com.galvolio.App;

import java.security.Security;

public class HostApp extends App {

    @Override
    public void onCreate() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
        super.onCreate();
    }
}
