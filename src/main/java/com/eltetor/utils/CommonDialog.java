/*
 * Builds a two-button prompt dialog from the dialog_prompt layout. The constructor looks up the
 * title, message and both buttons once. The chained setters then fill these views before the
 * dialog is shown. Each button's handler closes the dialog first and then calls the caller's
 * listener, if there is one, so a listener never has to dismiss the dialog itself.
 */
package com.eltetor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldafen.njh.R;

/**
 * 通用提示框：标题、内容、左右两个按钮（链式设置）。点按钮先关闭对话框，再调它的监听（可为 null）。
 * 用 dialog_prompt 布局。
 */
public class CommonDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final Button btLeft;
    private final Button btRight;

    /** 按钮点击监听 */
    public interface ClickListener {
        void onClick(View view);
    }

    public CommonDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
        // The views must be looked up after setContentView; before it, findViewById has no layout
        // to search.
        setContentView(R.layout.dialog_prompt);
        tvTitle = (TextView) findViewById(R.id.prompt_dialog_title);
        tvContent = (TextView) findViewById(R.id.prompt_dialog_message);
        btLeft = (Button) findViewById(R.id.prompt_dialog_button1);
        btRight = (Button) findViewById(R.id.prompt_dialog_button2);
    }

    public CommonDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CommonDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public CommonDialog setLeftBtn(String text, ClickListener listener) {
        bind(btLeft, text, listener);
        return this;
    }

    /**
     * Sets the right-hand button in the same way that setLeftBtn sets the left one.
     */
    public CommonDialog seRightBtn(String text, ClickListener listener) {
        bind(btRight, text, listener);
        return this;
    }

    private void bind(Button button, String text, final ClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the listener, so the dialog closes even when the listener is null or
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
