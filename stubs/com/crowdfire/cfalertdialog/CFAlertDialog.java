// Stand-in for CFAlertDialog, written from FragDialogChat's calls: a dialog built in code (icon, title,
// message, item rows, full-width buttons). A tap on item or button i calls its listener with (the dialog, i);
// the dialog never dismisses itself on a tap.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CFAlertDialog extends Dialog {
    /**
     * This stub has only NOTIFICATION and BOTTOM_SHEET. The library also has an ALERT style, a
     * centred dialog, which this stub gives only when setDialogStyle is never called.
     */
    public enum CFAlertStyle { NOTIFICATION, BOTTOM_SHEET }
    public enum CFAlertActionStyle { DEFAULT, POSITIVE }

    /**
     * Only JUSTIFIED exists in this stub. The library also offers START, END and CENTER
     * alignments.
     */
    public enum CFAlertActionAlignment { JUSTIFIED }
    private CFAlertDialog(Context context) { super(context); }

    public static class Builder {
        private final CFAlertDialog dialog;
        private final LinearLayout root, items, buttons;
        private final ImageView icon;
        private final TextView title, message;
        private int gravity = Gravity.CENTER, dimColor;

        public Builder(Context context) {
            dialog = new CFAlertDialog(context);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(40, 40, 40, 40);
            root.addView(icon = new ImageView(context));
            root.addView(title = new TextView(context));
            root.addView(message = new TextView(context));
            root.addView(items = new LinearLayout(context));
            root.addView(buttons = new LinearLayout(context));
            items.setOrientation(LinearLayout.VERTICAL);
            buttons.setOrientation(LinearLayout.VERTICAL);
            icon.setVisibility(View.GONE);
            title.setTextSize(18);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            gravity = style == CFAlertStyle.NOTIFICATION ? Gravity.TOP : Gravity.BOTTOM;
            return this;
        }

        public Builder setTitle(CharSequence text) { title.setText(text); return this; }
        public Builder setMessage(CharSequence text) { message.setText(text); return this; }

        public Builder setTextGravity(int textGravity) {
            title.setGravity(textGravity);
            message.setGravity(textGravity);
            return this;
        }

        public Builder setIcon(int drawableRes) {
            icon.setImageResource(drawableRes);
            icon.setVisibility(View.VISIBLE);
            return this;
        }

        /** The colour behind the dialog; its alpha becomes the dim amount. */
        public Builder setBackgroundColor(int color) { dimColor = color; return this; }
        public Builder setCancelable(boolean cancelable) { dialog.setCancelable(cancelable); return this; }

        public Builder setItems(CharSequence[] texts, DialogInterface.OnClickListener listener) {
            for (CharSequence text : texts) {
                TextView item = new TextView(dialog.getContext());
                item.setText(text);
                item.setPadding(0, 30, 0, 30);
                add(items, item, listener);
            }
            return this;
        }

        /** A full-width button; colour -1 = the default. */
        public Builder addButton(String text, int textColor, int bgColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // The alignment argument is ignored here, and every button is stacked full width in
            // one vertical column. In the library, the alignment decides where the buttons sit.
            Button button = new Button(dialog.getContext());
            button.setText(text);
            if (style == CFAlertActionStyle.POSITIVE) button.setTextColor(0xFFE53935);
            if (textColor != -1) button.setTextColor(textColor);
            if (bgColor != -1) button.setBackgroundColor(bgColor);
            add(buttons, button, listener);
            return this;
        }

        private void add(LinearLayout parent, View view, final DialogInterface.OnClickListener listener) {
            final int which = parent.getChildCount();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { if (listener != null) listener.onClick(dialog, which); }
            });
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public CFAlertDialog show() {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
            if (dimColor != 0) window.setDimAmount(Color.alpha(dimColor) / 255f);
            dialog.show();
            return dialog;
        }
    }
}
