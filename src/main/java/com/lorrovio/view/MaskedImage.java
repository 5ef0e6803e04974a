package com.lorrovio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a shape: the subclass draws the mask, whose opaque pixels keep the picture.
 */
@SuppressLint("AppCompatCustomView")
public abstract class MaskedImage extends ImageView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The mask for the view's current size. */
    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next draw makes a mask for the new size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The mask needs a size, which the view has only once laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // createMask must not return null. The mask is drawn at 0,0 unscaled, so it should match
        // the view's size.
        if (mask == null) {
            mask = createMask();
        }
        // The offscreen layer confines DST_IN to the picture. Without it, the mask would also cut
        // what was drawn below.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Stretches the drawable over the whole view, and scaleType is not applied.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        // Clears the mode so the paint starts plain on the next draw.
        paint.setXfermode(null);
        // Composites the masked picture onto the canvas.
        canvas.restoreToCount(layer);
    }
}
