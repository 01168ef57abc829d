/*
 * Shows a toast whose view is a plain TextView with white 16 sp text on a rounded,
 * semi-transparent black background.
 */
package permission.request;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils
{
    public static void showToast(Context context, String msg, int len)
    {
        Toast toast = new Toast(context);
        toast.setDuration(len);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);
        textView.setText(msg);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.LEFT);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        textView.setPadding(50,20,50,20);

        GradientDrawable drawable=new GradientDrawable();
        //使用ARGB显示
        drawable.setColor(Color.argb(153,0,0,0));
        float mRadius = 5;
        // A 5 dp corner radius converted to pixels, for example 15 px at density 3.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mRadius,context.getResources().getDisplayMetrics()));
        textView.setBackground(drawable);

        toast.setView(textView);
        toast.show();
    }
}
