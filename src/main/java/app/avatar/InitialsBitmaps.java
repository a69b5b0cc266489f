package app.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import kotlin.Pair;

import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class InitialsBitmaps {
    // Helper function to create a canvas and bitmap for rendering
    private static final Pair createCanvasBitmap() {
        // A fresh ARGB_8888 bitmap starts fully transparent, so the corners outside the circle
        // stay clear.
        final int size = 200;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        return new Pair(new Canvas(bitmap), bitmap);
    }

    // Helper function to draw the background circle
    private static final void drawBackground(Canvas canvas, String colorCode) {
        Paint paint = new Paint();
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        paint.setColor(Color.parseColor(colorCode));
        paint.setStyle(Paint.Style.FILL);
        final float radius = 100f;
        // A radius of 100 centered at (100, 100) fills the circle inscribed in the 200-pixel
        // square.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    // Helper function to draw the initials centered on the canvas
    private static final void drawInitials(Canvas canvas, String initials) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        // The text size is 100 px, half the bitmap side.
        paint.setTextSize(100f);

        // Calculate text dimensions
        Rect textBounds = new Rect();
        paint.getTextBounds(initials, 0, initials.length(), textBounds);

        // Calculate text width and height
        float textWidth = textBounds.width();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Calculate text position for centering
        final int size = 200;
        // For example, a width of 120 and left of 4 give x = (200 - 120 - 4) / 2 = 38.
        float x = (size - textWidth - textBounds.left) / 2f;
        // This puts the midpoint of the top-to-bottom line box at y = 100. For example, top -106
        // and bottom 27 give a height of 133 and a baseline of 139.5.
        float y = 100 + textHeight / 2f - fontMetrics.bottom;
        canvas.drawText(initials, x, y, paint);
    }

    /**
     * Renders initials on a circle of the given background color onto a bitmap.
     *
     * @return Bitmap containing the rendered avatar.
     */
    private static final Bitmap renderInitials(String initials, String colorCode) {
        Pair dest = createCanvasBitmap();
        Canvas canvas = (Canvas) dest.getFirst();
        Bitmap bitmap = (Bitmap) dest.getSecond();

        // The circle has to be drawn before the text, or it would paint over the initials.
        drawBackground(canvas, colorCode);
        drawInitials(canvas, initials);
        return bitmap;
    }

    /**
     * Decodes a Base64 string into an ImageBitmap.
     *
     * @param base64String The Base64 string to decode.
     * @return ImageBitmap created from the Base64 string, or the default avatar if decoding fails.
     */
    public static final ImageBitmap decodeBase64Bitmap(String base64String) {
        Intrinsics.checkNotNullParameter(base64String, "base64String");

        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return AccountSettings.defaultAvatar();
        }
        Intrinsics.checkNotNullExpressionValue(decodedBytes, "decode(...)");
        // decodeByteArray returns null for bytes it cannot decode as an image, which leads to the
        // default avatar.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        ImageBitmap imgBitmap =
                (bitmap != null) ? AndroidImageBitmap_androidKt.asImageBitmap(bitmap) : null;
        return imgBitmap != null ? imgBitmap : AccountSettings.defaultAvatar();
    }

    /**
     * Generates an initials-based avatar bitmap.
     *
     * @return ImageBitmap representation of the generated avatar.
     */
    public static final ImageBitmap createInitialsBitmap(String initials, String colorCode) {
        Intrinsics.checkNotNullParameter(initials, "initials");
        Intrinsics.checkNotNullParameter(colorCode, "colorCode");

        // Nothing is cached here; every call renders a new bitmap.
        return AndroidImageBitmap_androidKt.asImageBitmap(renderInitials(initials, colorCode));
    }
}
