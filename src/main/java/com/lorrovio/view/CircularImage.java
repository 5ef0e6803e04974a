/*
 * Circular image view that gives MaskedImage a mask bitmap sized to the view, holding one filled
 * black oval over the full bounds.
 */
package com.lorrovio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片实际上是 {@link MaskedImage} 一个特例，只需要创建一个圆形遮罩的Bitmap即可
 */
public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap createMask() {
        int width=getWidth();
        int height=getHeight();
        // ARGB_8888 keeps an alpha channel, so pixels outside the oval stay fully transparent;
        // createBitmap throws on a zero width or height, so this only works once the view has been
        // laid out.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // The oval spans the whole view: a 100x100 view gives a circle of radius 50, while a
        // 200x100 view gives an ellipse rather than a circle.
        canvas.drawOval(new RectF(0, 0, width,height), paint);
        return mask;
    }
}
