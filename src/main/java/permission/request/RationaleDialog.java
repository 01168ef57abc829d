/*
 * A modal two-button dialog, built entirely in code, that tells the user which permissions were
 * refused. A Builder collects the context, title, message, button texts and listeners. show2
 * checks that the context is an Activity and shows a dialog that reads those fields in onCreate.
 * onCreate configures a dimmed, untitled, non-cancelable window, then buildContent stacks a title,
 * the message and a bordered button row into a vertical layout.
 */
package permission.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RationaleDialog extends Dialog
{
    /**
     * Read during onCreate and again on each button click, so listener changes after showing
     * affect later clicks but not the layout already built.
     */
    public final Builder builder;

    public RationaleDialog(@NonNull Context context, Builder builder)
    {
        super(context);
        this.builder = builder;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must run before setContentView below, or the window rejects it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(lp);

        // Together with the key listener below, this leaves the two buttons as the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consuming both down and up back events stops the dialog from closing on back;
                // other keys return false for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                else return false;
            }
        });

        // The layout is created with the builder's context, not the dialog's own.
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        buildContent(layout);
        // Content is set before the window size is fixed at 80% of screen width with wrapped
        // height; for example, a 1080 px wide screen gives 864 px.
        setContentView(layout);

        // fix width and wrap height
        window.setLayout((int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void buildContent(ViewGroup parent)
    {
        if (parent == null) return;

        // Pixels per dp, for example 3.0 on a 480-dpi screen, so the 10 dp corner radius below is
        // 30 px.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        // 背景
        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setCornerRadius(density * 10);
        backDrawable.setColor(Color.WHITE);
        parent.setBackground(backDrawable);

        // 标题
        parent.addView(createTitleView(parent.getContext(), density, builder.title));
        // 消息
        parent.addView(createMessageView(parent.getContext(), density, builder.message));

        // 按钮容器
        LinearLayout buttons = new LinearLayout(parent.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frameDrawable = new GradientDrawable();
        frameDrawable.setStroke((int) density, Color.parseColor("#F0F0F0"));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{frameDrawable});
        // Negative left, right and bottom insets push those edges of the stroked frame outside the
        // row, so only its top edge shows, as a 1 dp line above the buttons; with density 3 the
        // inset is -3 px.
        int inset = (int) -density;
        layerDrawable.setLayerInset(0, inset, 0, inset, inset);
        buttons.setBackground(layerDrawable);
        parent.addView(buttons);

        // 按钮: 左
        View positive = createButton(parent.getContext(), density, builder.positiveText, true);
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each button dismisses before running its listener, so the listener runs with the
                // dialog already closing.
                dismiss();
                if (builder.positiveListener != null) builder.positiveListener.onClick(v);
            }
        });
        buttons.addView(positive);

        // 按钮栏目间的分隔线
        buttons.addView(createDivider(parent.getContext(), density));
        // 按钮: 右
        View negative = createButton(parent.getContext(), density, builder.negativeText, false);
        negative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (builder.negativeListener != null) builder.negativeListener.onClick(v);
            }
        });
        buttons.addView(negative);
    }

    /**
     * A null or empty title falls back to the built-in heading text.
     */
    public final View createTitleView(Context context, float density, String title)
    {
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        int padding = (int) (20 * density);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        if (TextUtils.isEmpty(title)) titleView.setText("允许以下权限否则无法使用该功能：");
        else titleView.setText(title);
        return titleView;
    }

    public final View createMessageView(Context context, float density, String message)
    {
        TextView messageView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(lp);
        int paddingVertical = (int) (15 * density);
        // Left padding of 60 dp against 20 dp on the right indents the message text.
        messageView.setPadding((int) (60 * density), paddingVertical, (int) (20 * density), paddingVertical);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.parseColor("#333333"));
        if (!TextUtils.isEmpty(message)) messageView.setText(message);
        return messageView;
    }

    public final View createButton(Context context, float density, String text, boolean positive)
    {
        TextView button = new TextView(context);
        // Zero width with weight 1 makes the two buttons split the row equally around the divider.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (15 * density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor(positive ? "#333333" : "#F44336"));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        if(!TextUtils.isEmpty(text)) button.setText(text);
        return button;
    }

    /**
     * A 1 dp wide, full-height vertical line between the two buttons.
     */
    public final View createDivider(Context context, float density) {
        View divider = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) density,
                ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor("#F0F0F0"));
        return divider;
    }

    /**
     * Plain field holder; setters return this for chaining, and nothing is validated until show2.
     */
    public static class Builder
    {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener)
        {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener)
        {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Rejects any non-Activity context, including null, with IllegalArgumentException before
         * constructing the dialog.
         */
        public void show2() throws IllegalArgumentException
        {
            if (!(context instanceof Activity)) throw new IllegalArgumentException(
                    "context must be Activity");
            new RationaleDialog(context, this).show();
        }

        /**
         * Builds without the Activity check and without showing; the caller must call show().
         */
        public RationaleDialog create()
        {
            return new RationaleDialog(context, this);
        }
    }
}
