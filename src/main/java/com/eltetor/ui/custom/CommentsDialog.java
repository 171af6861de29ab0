/*
 * Shows a full-screen comment input with a send button as a DialogFragment and hands the trimmed
 * text to an OnSendListener. The setters store the hint and starting text, which are applied each
 * time the view is created. On dismiss the current text is kept in sEditText, so the next showing
 * starts with it. The send button is enabled only while the input holds text.
 */
package com.eltetor.ui.custom;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldafen.njh.R;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewUtils;

public class CommentsDialog extends DialogFragment {

    private Button btSend;
    private EditText etComment;
    private String sEditHintText = "";
    private String sEditText = "";

    private OnSendListener onSendListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen light theme without an action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog window background transparent so only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View vRoot = inflater.inflate(R.layout.include_comment_layout, container, false);

        LinearLayout llRoot = (LinearLayout) vRoot.findViewById(R.id.llRoot);
        // Tapping the root layout closes the dialog.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etComment = (EditText) vRoot.findViewById(R.id.etComment);
        // Turns off the framework's saving and restoring of the input text, so the text always
        // comes from sEditText.
        etComment.setSaveEnabled(false);
        btSend = (Button) vRoot.findViewById(R.id.btSend);
        ViewUtils.addCornerBackgroudSelectStateColor(btSend, getResources().getColor(R.color.title_bar_color),
                Color.LTGRAY, CommonUtil.dip2px(6));
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendListener != null) {
                    // The listener gets the trimmed text. The dialog closes after sending whether
                    // or not a listener is set.
                    onSendListener.onSend(etComment.getText().toString().trim());
                }
                dismiss();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input disables the button and clears its selected state, which drives
                // its state-colour background set above.
                if (TextUtils.isEmpty(s)) {
                    btSend.setSelected(false);
                    btSend.setEnabled(false);
                } else {
                    btSend.setSelected(true);
                    btSend.setEnabled(true);
                }
            }
        });
        etComment.requestFocus();
        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bRet = false;
                // The back key closes the dialog and consumes the event; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    bRet = true;
                }
                return bRet;
            }
        });

        if (sEditHintText != null) {
            etComment.setHint(sEditHintText);
        }

        if (sEditText != null) {
            etComment.setText(sEditText);
        }

        if (etComment.getText() != null) {
            // Places the cursor after any restored text.
            etComment.setSelection(etComment.getText().length());
        }
        return vRoot;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saves the draft so the next onCreateView puts it back into the input.
        sEditText = etComment.getText().toString().trim();
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * Has effect only after onCreateView has run; before that btSend is null and the text is
     * dropped.
     */
    public void setSendButtonText(String text) {
        if (btSend != null) {
            btSend.setText(text);
        }
    }

    /**
     * Null is ignored and the previous hint is kept. The hint is applied at the next onCreateView.
     */
    public void setCommentInputHint(String hint) {
        if (hint != null) {
            this.sEditHintText = hint;
        }
    }

    public void setCommentInputText(String text) {
        if (text != null) {
            // Null is ignored. The text is applied at the next onCreateView, and a later dismiss
            // overwrites it with the input's content.
            this.sEditText = text;
        }
    }

    public String getCommentInputText() {
        // Returns an empty string before the view has been created.
        return etComment != null ? etComment.getText().toString().trim() : "";
    }

    public interface OnSendListener {
        void onSend(String content);
    }
}
