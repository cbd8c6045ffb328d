// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which isn't available here.
// Every device answers as unsupported: InitSdk returns an error code and, at once, hands the
// listener a supplier that is not supported and has no ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {

    //设备不支持
    private static final int INIT_ERROR_DEVICE_NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOT_SUPPORTED;
    }
}
