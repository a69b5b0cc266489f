package app.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.R;

/**
 * Avatar settings shared by the avatar helpers: the picture shown when neither initials nor a
 * photo can be drawn.
 */
public final class AccountSettings {
    private static final int DEFAULT_AVATAR_SIZE = 96;

    private AccountSettings() {
    }

    public static ImageBitmap defaultAvatar() {
        Drawable drawable = ContextCompat.getDrawable(LoggableApplication.getAppContext(), R.drawable.default_avatar);
        Bitmap bitmap = DrawableKt.toBitmap(drawable, DEFAULT_AVATAR_SIZE, DEFAULT_AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        return AndroidImageBitmap_androidKt.asImageBitmap(bitmap);
    }
}
