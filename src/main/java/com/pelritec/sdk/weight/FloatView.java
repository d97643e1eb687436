/*
 * Draggable floating button shown in its own window. Touches move it by writing into a layout
 * params object and handing that to the window manager. On release the view snaps to x 0 at its
 * dragged height, and it counts as a click when the finger barely moved. After creation and after
 * each release, a timer on a shared scheduler posts to a main-thread handler, which swaps in the
 * hide image unless a finger is down.
 */
package com.pelritec.sdk.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ExecutorHolder;
import com.pelritec.v4.ResourceUtil;

import java.util.concurrent.TimeUnit;

public class FloatView extends ImageView {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public float touchOffsetX, touchOffsetY;  // 触摸时的坐标系偏移
    public float rawX, windowY;              // 触摸点在屏幕的位置坐标
    /**
     * True from ACTION_DOWN until ACTION_UP; the hide handler checks it so the image never
     * switches while the view is held.
     */
    public boolean pressed;
    /**
     * Stops timers from stacking: set when a hide is scheduled, and cleared by the timer just
     * before it posts.
     */
    public boolean hideScheduled;

    /**
     * Touch position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    public float downRawX;
    public float downWindowY;

    public OnClickListener clickListener;


    public FloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Uses the layout params object held by AccountManager, so every position change here
        // writes into that same object.
        layoutParams = AccountManager.floatLayoutParams;
        scheduleHide();
    }

    public final void scheduleHide() {
        if (!hideScheduled) {
            hideScheduled = true;
            // The runnable runs on the scheduler's thread, so it only posts a message; the image
            // change itself happens in hideHandler on the main thread.
            ExecutorHolder.INSTANCE.getScheduler()
                    .schedule(new Runnable() {
                        @Override
                        public void run() {
                            hideScheduled = false;
                            hideHandler.sendEmptyMessage(0);
                        }
                    }, 3000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Bound to the main looper. A press that starts during the 3 s wait keeps the shown image, and
     * the next release schedules a fresh hide.
     */
    public Handler hideHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!pressed)
                        setImageResource(
                                ResourceUtil.getDrawableId(getContext(), "cx_user_center_hide"));
                }
            };


    /**
     * 更新悬浮球在屏幕中的位置.
     */
    public final void updateWindowPosition() {
        // Keeps the grab point under the finger: a touch at rawX 300 with touchOffsetX 20 puts the
        // window at x 280.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (windowY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        rawX = event.getRawX();     //获取触摸点相对于屏幕的x相对坐标
        // Y is measured from below the status bar: rawY 500 with a 60 px bar gives 440.
        windowY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {     //初始位置是隐藏的，按下时候显示
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                setImageResource(
                        ResourceUtil.getDrawableId(getContext(), "cx_user_center_nomal"));
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downWindowY = windowY;
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // A move under 5 px on both axes counts as a tap, e.g. 3 px right and 2 px down.
                boolean click = Math.abs(rawX - downRawX) < 5 && Math.abs(windowY - downWindowY) < 5;
                layoutParams.x = 0;
                layoutParams.y = (int) (windowY - touchOffsetY);
                windowManager.updateViewLayout(this, layoutParams);
// 3s自动隐藏
                scheduleHide();
                if (click && clickListener != null)
                    clickListener.onClick(this);
                break;
        }
        // Consumes every event so MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener instead of passing it to the base view, so a click fires only from
        // the tap check in ACTION_UP.
        clickListener = l;
    }
}
