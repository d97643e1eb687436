/*
 * Draggable floating view with no hide timer: it moves its window with the finger, stays where it
 * is released, and treats a release within 10 px of the press as a click.
 */
package com.pelritec.sdk.weight;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class FreeFloatView extends ImageView {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public float touchOffsetX, touchOffsetY;  // 触摸时的坐标系偏移
    public float rawX, windowY;              // 触摸点在屏幕的位置坐标

    public float downRawX;
    public float downWindowY;

    public OnClickListener clickListener;

    /**
     * Gives the base view no context and sets neither windowManager nor layoutParams; both must be
     * assigned before the first touch.
     */
    protected FreeFloatView() {
        super(null);
    }


    /**
     * 更新悬浮球在屏幕中的位置.
     */
    public final void updateWindowPosition() {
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
        // Prints the status bar height to standard output on every touch event.
        System.out.println("statusBarHeight:" + statusBarHeight);


        rawX = event.getRawX();     //获取触摸点相对于屏幕的x相对坐标
        windowY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downWindowY = windowY;
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Applies the last position on release, so the view stays where it was dropped
                // instead of snapping.
                updateWindowPosition();
                // Clears the grab offsets so a later gesture does not reuse them.
                touchOffsetX = touchOffsetY = 0;
                // Here the threshold is 10 px per axis: a release 8 px right and 4 px down still
                // counts as a click.
                if (Math.abs(rawX - downRawX) < 10 && Math.abs(windowY - downWindowY) < 10 && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
