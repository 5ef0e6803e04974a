/*
 * ListView whose onMeasure replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, so it
 * measures the full height of all rows instead of a scrolling window and can sit inside a
 * scrolling parent. The shift keeps the value within MeasureSpec's size bits, below the two mode
 * bits. The three constructors only forward to ListView.
 */
package com.lorrovio.dzhlc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *  带ViewScroll的ListView，解决一个页面存在多个ListView的办法
 *  协调listview和ScallView的关系
 */
public class ScrollViewListView extends ListView {

    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 测量方法 系统会自动调用
     * @param widthMeasureSpec 测量父控件给设置进来的宽度
     * @param heightMeasureSpec  测量父控件给设置进来的高度
     **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //AT_MOST ：对应于wrap_content MetasureSpec.EXACTLY：对应于match_parent
        //MetasureSpec.UNSPECIFIED：一般是系统内部用来测量自身大小的，一般开发中很少使用、
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
