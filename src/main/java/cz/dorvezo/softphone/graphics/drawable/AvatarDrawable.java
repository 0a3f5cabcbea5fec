/*
 * Draws a fallback avatar: a filled circle in one of six fixed colours, with a single upper-case
 * letter centred in it and sized to the drawable's bounds. The constructor picks the colour and
 * the letter once. getDefaultNotificationBitmap renders the same drawing into a square bitmap.
 */
package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The default avatar of a party without a photo: its initial on a circle whose colour comes from its address.
 */
public class AvatarDrawable extends Drawable {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mInitial;

    public AvatarDrawable(@Nullable String name, @Nullable String transportUri) {
        // The colour key prefers the address, so an address keeps its colour whatever name comes
        // with it. With both null, the key is the text "null".
        String key = transportUri != null ? transportUri : String.valueOf(name);
        // hashCode can be negative, so the remainder lies between -5 and 5, and abs maps it to an
        // index from 0 to 5. For example, a remainder of -2 picks index 2.
        mCirclePaint.setColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The letter comes from the name, or else from the address with a leading scheme removed.
        // For example, tel:555 gives 5.
        String source = !TextUtils.isEmpty(name) ? name : transportUri == null ? null : transportUri.replaceFirst("^\\w+:", "");
        // With nothing to draw from, the letter is empty and only the circle is drawn.
        mInitial = TextUtils.isEmpty(source) ? "" : source.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    public static Bitmap getDefaultNotificationBitmap(@Nullable String name, @Nullable String transportUri, int sizePx) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        AvatarDrawable drawable = new AvatarDrawable(name, transportUri);
        drawable.setBounds(0, 0, sizePx, sizePx);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The circle fits the shorter side, and the text size equals the radius. For example, 96
        // by 96 bounds give radius 48 and 48-pixel text.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mCirclePaint);
        mTextPaint.setTextSize(radius);
        // Subtracting half the sum of ascent and descent shifts the baseline so the glyph is
        // centred vertically instead of resting on the centre line.
        canvas.drawText(mInitial, bounds.exactCenterX(), bounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mCirclePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // The filter tints only the circle; the letter stays white.
        mCirclePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
