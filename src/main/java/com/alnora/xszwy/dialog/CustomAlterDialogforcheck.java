/*
 * Builds a dialog from its own inflated frame with a title area, a message, a slot for custom
 * views, two buttons and a CheckBox whose state callers read through ischeck. The message and
 * buttons start hidden, and the setters reveal the parts they fill. The setContentView overrides
 * add into the custom slot. Unlike a wrapper that closes the dialog, this wrapper only forwards
 * clicks, so the caller's listeners decide when to call dismiss. cancelclickable can lock the
 * negative button. dismiss checks the context given to the constructor for a finishing Activity
 * and acts only while the dialog is showing.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnora.xszwy.R;

public class CustomAlterDialogforcheck extends Dialog {
    private ViewGroup mCustomViewContainer;
    private ViewGroup mTitleContainer;
    private TextView mTitle;
    private TextView mMessage;
    private ViewGroup mOperationButtonContainer;
    private Button mNegativeButton;
    private Button mPositiveButton;
    /**
     * Checkbox from the layout; its state is read through ischeck, and nothing here hides it.
     */
    private CheckBox check;
    /**
     * The constructor's context, kept as given; dismiss tests it for a finishing Activity instead
     * of testing getContext().
     */
    private Context mContext;

    public CustomAlterDialogforcheck(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomAlterDialogforcheck(Context context, int theme) {
        super(context, theme);
        // Window features must be requested before content is added, so this comes before init
        // sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        init();
    }


    private void init() {
        View dialog = View.inflate(getContext(), R.layout.dialog_custom_alertdialog_forcheck, null);
        // Calls super because the overrides below add to mCustomViewContainer, which is still null
        // here.
        super.setContentView(dialog);
        mCustomViewContainer = (ViewGroup) dialog.findViewById(R.id.dialog_custom_view_container);
        mTitleContainer = (ViewGroup) dialog.findViewById(R.id.dialog_title_container);
        mTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        mMessage = (TextView) dialog.findViewById(R.id.dialog_message);
        mOperationButtonContainer = (ViewGroup) dialog.findViewById(R.id.dialog_operation_button_container);
        mNegativeButton = (Button) dialog.findViewById(R.id.dialog_negative_button);
        mPositiveButton = (Button) dialog.findViewById(R.id.dialog_positive_button);
        check = (CheckBox) dialog.findViewById(R.id.check);
        // The message and all buttons start hidden until a setter reveals them; the checkbox and
        // title container keep the layout's visibility.
        mMessage.setVisibility(View.GONE);
        mOperationButtonContainer.setVisibility(View.GONE);
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.GONE);
    }

    /**
     * Returns the current checked state, so it can be read at any time, for example inside a
     * button listener before dismissing.
     */
    public boolean ischeck() {
        return check.isChecked();
    }

    /**
     * Only hides the negative button; the positive button keeps its background.
     */
    public void setNegativeButtonGone() {
        mNegativeButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * Toggles clickable and enabled together on the negative button without changing its
     * visibility or its listener.
     */
    public void cancelclickable(boolean enabled) {
        if (enabled) {
            mNegativeButton.setClickable(true);
            mNegativeButton.setEnabled(true);
        } else {
            mNegativeButton.setClickable(false);
            mNegativeButton.setEnabled(false);
        }
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // Setting a listener also reveals the button and its container even when no name was set.
        mNegativeButton.setOnClickListener(new OperationButtonClickListener(listener));
    }

    public void setCheckClickListener(View.OnClickListener listener) {
        // The CheckBox still toggles itself on click; the wrapper forwards that click to listener,
        // which may be null, and does not dismiss.
        check.setOnClickListener(new OperationButtonClickListener(listener));
    }

    public void setPositiveName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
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
        // Returns without dismissing when the stored context is an Activity that is finishing, and
        // dismisses only while showing, so a second call does nothing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Forwards the click only and never dismisses, so a button in this dialog leaves it open
     * unless the caller's listener calls dismiss.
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
        }
    }
}
