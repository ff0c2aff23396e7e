/*
 * Builds a dialog from its own inflated frame with a title area, a message, a slot for custom
 * views and two buttons. The message and buttons start hidden, and each setter reveals the part it
 * fills, so a caller shows only what it configures. The setContentView overrides add views into
 * the custom slot instead of replacing the frame. Each button listener is wrapped so the caller's
 * code runs first and the dialog then dismisses itself. dismiss is guarded against a finishing
 * Activity context and against a dialog that is not showing.
 */
package com.alnora.xszwy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnora.xszwy.R;

public class CustomAlertDialogAlignCenter extends Dialog {
    private ViewGroup mCustomViewContainer;
    private ViewGroup mTitleContainer;
    private TextView mTitle;
    private TextView mMessage;
    private ViewGroup mOperationButtonContainer;
    private Button mNegativeButton;
    private Button mPositiveButton;

    public CustomAlertDialogAlignCenter(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomAlertDialogAlignCenter(Context context, int theme) {
        super(context, theme);
        // Window features must be requested before content is added, so this comes before init,
        // which sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View dialog = View.inflate(getContext(), R.layout.dialog_custom_alertdialog_two_aligncenter, null);
        // Calls super because this class's setContentView overrides add to mCustomViewContainer,
        // which is still null at this point.
        super.setContentView(dialog);
        mCustomViewContainer = (ViewGroup) dialog.findViewById(R.id.dialog_custom_view_container);
        mTitleContainer = (ViewGroup) dialog.findViewById(R.id.dialog_title_container);
        mTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        mMessage = (TextView) dialog.findViewById(R.id.dialog_message);
        mOperationButtonContainer = (ViewGroup) dialog.findViewById(R.id.dialog_operation_button_container);
        mNegativeButton = (Button) dialog.findViewById(R.id.dialog_negative_button);
        mPositiveButton = (Button) dialog.findViewById(R.id.dialog_positive_button);
        // The message and all buttons start hidden. The title container keeps the layout's
        // visibility until a title or icon is set.
        mMessage.setVisibility(View.GONE);
        mOperationButtonContainer.setVisibility(View.GONE);
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.GONE);
    }

    public void setNegativeButtonGone() {
        mNegativeButton.setVisibility(View.GONE);
        // Besides hiding the negative button, this swaps the positive button's background
        // drawable.
        mPositiveButton.setBackgroundResource(R.drawable.rounded_corners_pop_right_left);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call appends to the container, so repeated calls stack views instead of replacing
        // them.
        mCustomViewContainer.addView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        mCustomViewContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mCustomViewContainer.addView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleContainer.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setIcon(int resId) {
        setIcon(getContext().getResources().getDrawable(resId));
    }

    public void setIcon(Drawable icon) {
        mTitleContainer.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(message);
    }

    public void setNegativeName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // A null or empty name falls back to the text_dialog_cancle string; setNegativeName(0)
        // passes null and so shows that fallback.
        mNegativeButton.setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.text_dialog_cancle) : name);
    }

    public void setNegativeName(int nameId) {
        setNegativeName(nameId == 0 ? null : getContext().getString(nameId));
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // Setting a listener also makes the button visible, even if no name was set, leaving the
        // layout's text on it.
        mNegativeButton.setOnClickListener(new OperationButtonClickListener(listener));
    }

    public void setPositiveName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        // Uses the same fallback string as the negative button when name is null or empty.
        mPositiveButton.setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.text_dialog_cancle) : name);
    }

    public void setPositiveName(int nameId) {
        setPositiveName(nameId == 0 ? null : getContext().getString(nameId));
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setOnClickListener(new OperationButtonClickListener(listener));
    }

    @Override
    public void dismiss() {
        // Skips dismissing when getContext() is an Activity that is finishing. Because it
        // dismisses only while showing, a second call does nothing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Runs the caller's listener, which may be null, then always dismisses the dialog.
     */
    class OperationButtonClickListener implements View.OnClickListener {
        private View.OnClickListener listener;

        public OperationButtonClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        }
    }
}
