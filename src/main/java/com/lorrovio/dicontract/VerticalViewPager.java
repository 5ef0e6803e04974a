/*
 * Turns the standard horizontal ViewPager into a vertical one. Touch coordinates are swapped so
 * that vertical drags look horizontal to the base class, and a page transformer redraws the
 * horizontal slide as a vertical one.
 */
package com.lorrovio.dicontract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing true draws pages in reverse order. Turning off over-scroll removes the edge
        // glow, which would otherwise appear on the wrong axis.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //定义的一个垂直滑动的类
    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Pages more than one page away from the centre are hidden.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {

                view.setAlpha(1);
                // Moving the page by width times -position cancels the base pager's horizontal
                // slide, and then the page is moved vertically by its height times position.
                view.setTranslationX(view.getWidth() * -position);
                //纵向平移实现上下滑动
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * Maps x and y proportionally onto the other axis. On a 1000×2000 view, (250, 1000) becomes
     * (500, 500), and swapping again gives back (250, 1000), so calling it twice restores the
     * event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float swappedX = (ev.getY() / height) * width;
        float swappedY = (ev.getX() / width) * height;
        ev.setLocation(swappedX, swappedY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //交换坐标后判断是否拦截事件
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        //再将坐标位置还原
        swapXY(ev);
        // The second swap returns the original coordinates, so child views that get this event see
        // the real touch position.
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swapped coordinates make an up or down drag look like a left or right drag to the
        // base ViewPager.
        return super.onTouchEvent(swapXY(ev));
    }
}
