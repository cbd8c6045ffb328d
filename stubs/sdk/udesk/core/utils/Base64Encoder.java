// Stand-in for Udesk's udesk.core.utils.Base64Encoder, which isn't available here; hands on to android.util.Base64.
package udesk.core.utils;

import android.util.Base64;

public class Base64Encoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
