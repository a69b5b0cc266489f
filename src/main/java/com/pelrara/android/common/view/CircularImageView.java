package com.pelrara.android.common.view;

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
 * <p>
 * CircularImageView is an extension of ImageView which draws its contents as
 * the inscribed circle of its rectangular bounds, without changing its element
 * sizes, using the CLAMP behavior of Android's BitmapShader. This is especially
 * useful for displaying user photographs.
 * </p>
*/
public class CircularImageView extends ImageView
{
    /**
     * The padding from the top/bottom and left/right of the view, taken from
     * the top padding. This allows the circular image to float and leave
     * enough space around for a circular border. By default, the value is 0.0px.
     */
    private float padding = 0.0f;

    /**
     * The cached BitmapShader used to paint the image.
     */
    private BitmapShader mShader;

    /**
     * The Paint used to draw the Bitmap.
     */
    private Paint mPaint;

    /**
     *  Whether or not the image should be clipped to be a circle. Default: true.
     */
    private boolean clipToCircle = true;

    /**
     * Constructor
     * @param context
     */
    public CircularImageView(Context context)
    {
        super(context);
        // Only the top padding is read. It is applied equally on all four sides when drawing.
        padding = getPaddingTop();
    }


    /**
     * Constructor
     * @param context
     * @param attribs
     */
    public CircularImageView(Context context, AttributeSet attribs)
    {
        super(context, attribs);
        padding = getPaddingTop();
    }


    /**
     * Constructor
     * @param context
     * @param attribs
     * @param defaultStyle
     */
    public CircularImageView(Context context, AttributeSet attribs, int defaultStyle)
    {
        super(context, attribs, defaultStyle);
        padding = getPaddingTop();
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(Bitmap bmp)
    {
        // The shader is cached per bitmap. Any new image must drop it, or the old bitmap stays on
        // screen.
        resetShader();
        super.setImageBitmap(bmp);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        resetShader();
        super.setImageDrawable(drawable);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(int resource)
    {
        resetShader();
        super.setImageResource(resource);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // just draw normally 
        if(!clipToCircle)
        {
            super.onDraw(canvas);
        }
        // circular images
        else
        {
            if (mShader == null)
            {
                // In circle mode only a BitmapDrawable can be drawn; any other Drawable type fails
                // this cast.
                BitmapDrawable drawable = (BitmapDrawable) getDrawable();
    
                // Nothing is drawn and mShader stays null, so the next draw tries again.
                if (drawable == null)
                {
                    return;
                }
    
                Bitmap bmp = drawable.getBitmap();
    
                if (bmp == null)
                {
                    return;
                }
    
                // Uses width only. The circle's diameter is width minus twice the padding,
                // whatever the height.
                float squareWidth = getWidth() - 2 * padding;
    
                // Apply the necessary scaling to the Bitmap shader.
                Matrix matrix = new Matrix();
                // Scaling by the shorter side makes it span squareWidth and the longer side
                // overflow. Example: squareWidth 190 and a 400x300 bitmap give scale 190/300,
                // about 0.63.
                int min = Math.min(bmp.getWidth(), bmp.getHeight());
                float scale = squareWidth / min;
                matrix.setScale(scale, scale);
                matrix.postTranslate(padding, padding);
    
                // Create a rectangle shader with the requested scaling.
                mShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mShader.setLocalMatrix(matrix);
            }
    
            if (mPaint == null)
            {
                // The shader allows this paint to be used for painting within the
                // paddings,
                // and the anti-alias makes sure that the edges are displayed
                // smoothly.
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
            }
    
            // Set the BitmapShader for the Paint
            mPaint.setShader(mShader);
    
            // Determine the necessary inset dimension
            int dimension = computeInset(getWidth());
    
            // Clip the View's size within the padding
            canvas.drawOval(new RectF(padding + dimension, padding + dimension,
                    getWidth() - padding - dimension, getWidth() - padding - dimension), mPaint);
        }
    }


    /**
     * Compute the inset dimension; currently always zero.
     * @param width The width the canvas.
     * @return The compute inset.
     */
    private int computeInset(int width)
    {
        return 0;
    }


    /**
     * Request the shader be refreshed later.
     */
    private void resetShader()
    {
        mShader = null;
    }


    /**
     * Set whether the image is clipped to be a circle.
     * By default all images are clipped.
     * @param clipToCircle 
     *           Sets whether or not the associate image should be clipped
     *           around the edge, to be a circle.
     */
    public void setClipToCircle(boolean clipToCircle)
    {
        // Takes effect at the next draw. Nothing here invalidates the view.
        this.clipToCircle = clipToCircle;
    }
}
