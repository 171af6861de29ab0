/*
 * Sets up the dialog with its theme and layout when constructed, and the Builder only stores
 * values. Each call to show() creates a new dialog, fills in the title, message, custom view and
 * two buttons, applies the cancel flags and shows it. Button taps go to the listeners with the
 * dialog and a 1 or 2 index.
 */
package com.eltetor.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldafen.njh.R;

/**
 * Centered prompt dialog: a title, an optional message or custom view (e.g. an EditText) and up
 * to two buttons, built with {@link Builder}. A button without a label stays hidden; its listener
 * decides whether to dismiss.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
        // The layout is set here so that the findViewById calls in Builder.show() find their
        // views.
        setContentView(R.layout.dialog_prompt);
    }

    /**
     * Called when a button is tapped; which is 1 for button 1 and 2 for button 2.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    /**
     * Collects the texts, view and buttons, then {@link #show()} builds and shows the dialog.
     */
    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Values of 0 or less keep the layout's title size.
         */
        private int titleSize;
        /**
         * null keeps the layout's title colour; an Integer is used so that any colour int counts
         * as set.
         */
        private Integer titleColor;
        private String message;
        private View view;
        private String button1Text;
        private OnClickListener button1Listener;
        private String button2Text;
        private OnClickListener button2Listener;
        /**
         * By default back cancels the dialog and outside taps do not.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Title text size in sp. */
        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** A view shown under the title, in place of the message. */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setButton1(String text, OnClickListener listener) {
            this.button1Text = text;
            this.button1Listener = listener;
            return this;
        }

        public Builder setButton2(String text, OnClickListener listener) {
            this.button2Text = text;
            this.button2Listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public PromptDialog show() {
            // A new dialog on every call, so one Builder can show several dialogs with the same
            // settings.
            final PromptDialog dialog = new PromptDialog(context);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.prompt_dialog_title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.prompt_dialog_message);
            FrameLayout flContent = (FrameLayout) dialog.findViewById(R.id.prompt_dialog_content);

            tvTitle.setText(title);
            // A null or empty title hides the title view, and the same rule applies to the message
            // below.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            if (titleSize > 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            if (titleColor != null) {
                tvTitle.setTextColor(titleColor);
            }
            tvMessage.setText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            // The message's visibility depends only on the message, so if both are set they show
            // together; with no view, the content frame keeps the layout's visibility.
            if (view != null) {
                flContent.addView(view);
                flContent.setVisibility(View.VISIBLE);
            }
            bindButton(dialog, (Button) dialog.findViewById(R.id.prompt_dialog_button1), button1Text, button1Listener, 1);
            bindButton(dialog, (Button) dialog.findViewById(R.id.prompt_dialog_button2), button2Text, button2Listener, 2);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }

        private void bindButton(final PromptDialog dialog, Button button, String text,
                                final OnClickListener listener, final int which) {
            // Only null hides a button; an empty string still shows a button with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap never dismisses on its own; the listener must call dismiss, and with
                    // no listener the button does nothing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
