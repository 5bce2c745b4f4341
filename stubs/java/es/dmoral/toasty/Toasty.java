// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves:
// each call makes a plain Toast that shows the text, tinted by its kind.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    public static Toast error(Context context, String message, int duration) {
        return error(context, message, duration, true);
    }

    /**
     * withIcon is ignored and no icon is shown, whereas Toasty draws its kind's icon when it is
     * true.
     */
    public static Toast error(Context context, String message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.parseColor("#D50000"));
    }

    public static Toast warning(Context context, String message, int duration) {
        return warning(context, message, duration, true);
    }

    public static Toast warning(Context context, String message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.parseColor("#FFA900"));
    }

    public static Toast info(Context context, String message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.parseColor("#3F51B5"));
    }

    public static Toast success(Context context, String message, int duration) {
        return make(context, message, duration, Color.parseColor("#388E3C"));
    }

    private static Toast make(Context context, String message, int duration, int color) {
        Toast toast = new Toast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setPadding(24, 16, 24, 16);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
