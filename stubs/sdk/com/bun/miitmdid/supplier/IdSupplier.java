// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which isn't available here.
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
