/*
 * Draws a single line of text itself at a horizontal offset and keeps it either centered or
 * scrolling inside a given container width. setText measures the text, sets the start position,
 * and schedules the first tick of a Handler loop on message 0. Each tick either shifts wide text
 * left by one pixel every 50 ms, or re-centers narrow text and checks again every 2000 ms.
 * Attaching the view restarts the loop and detaching stops it, with mStopMarquee shared between
 * the lifecycle callbacks and the handler. onDraw paints mText at mCoordinateX on the baseline
 * dis_top.
 */
package com.alnora.xszwy.curtain;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnora.xszwy.happytour.utils.GenUtil;

public class MoveTextView extends TextView {
    private String TAG = "MoveTextView";
    /**
     * Horizontal start passed to drawText; it goes negative while scrolling, or positive to center
     * text that fits.
     */
    private float mCoordinateX;
    private float containWidth;
    private float mTextWidth;
    private String mText;
    /**
     * Baseline y for drawText, set only by setText.
     */
    int dis_top;
    /**
     * Set true on detach and false on attach; a running tick reschedules itself only while this is
     * false.
     */
    public boolean mStopMarquee;


    public MoveTextView(Context context) {
        super(context);
    }

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int rollPace=1;
                    // Scrolls only when the text is wider than the container by more than two
                    // steps. Example: container 100, text 150, so x falls by 1 each 50 ms until
                    // |x| reaches 50, where the text's right end meets the right edge, then it
                    // jumps back to 0. Text 101 wide fails 102 < 101 and is placed at (100 - 101)
                    // / 2 = -0.5 instead, re-checked every 2000 ms.
                    if (containWidth+rollPace*2<mTextWidth){
                        mCoordinateX -= rollPace;
                        if (Math.abs(mCoordinateX) >= mTextWidth-containWidth) {
                            mCoordinateX = 0;
                        }
                        invalidate();
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 50);
                        }
                    }else{
                        mCoordinateX = (containWidth - mTextWidth)/2;
                        invalidate();
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Nothing is drawn by this class until this runs. The width is measured with this view's
     * paint, so a later text size change is not reflected until setText is called again.
     */
    public void setText(String text, int wid, int dis_tops) {
        mText = text;
        GenUtil.print(TAG, "mText:" + mText);
        GenUtil.print(TAG, "dis_top:" + dis_top);
        dis_top = dis_tops;
        mTextWidth = getPaint().measureText(mText);
        containWidth = wid;
        // Text that fits is centered; wider text starts at 0, and the handler decides whether it
        // scrolls.
        if (containWidth > mTextWidth) {
            mCoordinateX  = (containWidth - mTextWidth)/2;
        }else{
            mCoordinateX  = 0;
        }
        invalidate();
        // Dropping any queued tick keeps one loop running; the first tick comes after 2000 ms.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onAttachedToWindow() {
        /**
         * 不停止滚动
         */
        mStopMarquee = false;
        // Resumes after reattach only if text was set; the first tick waits 2000 ms. A tick that
        // setText queued is replaced, so only one loop runs.
        if (!isEmpty(mText)) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        /**
         * 停止滚动
         */
        mStopMarquee = true;
        // Removing queued ticks stops the loop while detached; onAttachedToWindow starts it again.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mText is painted on top of whatever TextView's own drawing produced.
        super.onDraw(canvas);
        if (!isEmpty(mText)) {
            canvas.drawText(mText, mCoordinateX, dis_top, getPaint());
        }
    }

    /**
     * True for null or zero-length strings.
     */
    private boolean isEmpty(String string) {
        if (string == null) {
            return true;
        } else if (string.isEmpty()) {
            return true;
        }
        return false;
    }

}
