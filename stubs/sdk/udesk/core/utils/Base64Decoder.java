// Stand-in for Udesk's udesk.core.utils.Base64Decoder, which isn't available here; hands on to android.util.Base64.
package udesk.core.utils;

import android.util.Base64;

public class Base64Decoder {

    public static byte[] decodeToBytes(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
