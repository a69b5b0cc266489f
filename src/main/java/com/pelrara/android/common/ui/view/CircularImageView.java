package com.pelrara.android.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A subclass of ImageView that allows for drawing images with circularly clipped edges. Should ideally set the image as some kind of
 * android.graphic.drawable.BitmapDrawable to allow scaling to fill the dimensions of the ImageView;
 * The size of the ImageView is the size of the circular image. By default it clips the image to a circle.
 */
public class CircularImageView extends ImageView {
    protected BitmapShader shader;
    protected float inset = 0;
    private Paint paint; // Cached Paint
    private boolean circleEnabled = true;


    /**
     * Create a new CircularImageView in the given context.
     *
     * @param context is the Context to associate with this ImageView.
     * @param attrs   is a set of XML attributes to apply to this ImageView.
     */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Top padding is used as the inset on all four sides of the circle.
        inset = getPaddingTop();
    }

    /**
     * Clear cached Shader. Forces a Shader refresh on next Draw pass.
     */
    private void resetShader() {
        this.shader = null;
    }

    @Override
    @SuppressLint("NewApi")
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    /**
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!this.circleEnabled) {
            super.onDraw(canvas);
        } else {
            // The shader is cached and scaled once; only the setImage overrides clear it to force
            // a rebuild.
            if (this.shader == null) {
                // Requires a BitmapDrawable while circle drawing is on; any other drawable type
                // fails this cast.
                BitmapDrawable drawable = (BitmapDrawable) this.getDrawable();
                if (drawable == null) {
                    // With no drawable or bitmap nothing is drawn at all; the shader stays null,
                    // so the next draw tries again.
                    return;
                }
                Bitmap bridge = drawable.getBitmap();
                if (bridge == null) {
                    return;
                }
                // scale the image, only once
                float width = this.getWidth() - 2 * inset;

                Matrix matrix = new Matrix();

                // Fits the shorter bitmap side to the width minus both insets. Example: 200 px
                // wide, inset 10, 400x300 bitmap gives scale 180 / 300, 0.6.
                float scale = width / Math.min(bridge.getWidth(), bridge.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate(inset, inset);

                // CLAMP repeats edge pixels wherever the scaled bitmap does not cover the oval.
                this.shader = new BitmapShader(bridge, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.shader.setLocalMatrix(matrix);
            }
            if (this.paint == null) {
                this.paint = new Paint();

                this.paint.setAntiAlias(true);
            }

            this.paint.setShader(this.shader);
            // This local inset shadows the field; this.inset below is the padding-based field.
            int inset = this.getInset(this.getWidth());
            int size = this.getWidth() - inset;

            // Both axes are derived from the width, so the oval assumes a square view. Example:
            // width 200 and inset 10 give an oval from 10 to 190.
            canvas.drawOval(new RectF(inset + this.inset, inset + this.inset, size - this.inset, size - this.inset), this.paint);
        }
    }

    private int getInset(int width) {
        return 0;
    }

    public void setClipToCircle(boolean clipToCircle) {
    }

    /**
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Setting a bitmap or drawable turns circle drawing back on.
        this.circleEnabled = true;
        this.resetShader();
        super.setImageBitmap(bm);
    }

    /**
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        this.circleEnabled = true;
        this.resetShader();
        super.setImageDrawable(drawable);
    }

    /**
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(int resId) {
        // Resource images bypass circle clipping and draw as a plain ImageView until a bitmap or
        // drawable is set.
        this.circleEnabled = false;
        this.resetShader();
        super.setImageResource(resId);
    }
}
