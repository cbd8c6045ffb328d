package cn.udesk;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast shown in the middle of the screen; the caller calls show() on the result.
 */
public class MyToast {

    private MyToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
