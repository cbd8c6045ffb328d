// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which isn't available here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
