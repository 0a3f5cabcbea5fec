package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A button showing an icon, with a ripple of a color when pressed.
 */
public class ImageButton extends AppCompatImageButton {
    /** The shape of the ripple: a circle in the button (any other shape is the button's rectangle). */
    public static final int SHAPE_OVAL = 1;

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the button a clear background with a ripple of the color when it is pressed.
     *
     * @param shape {@link #SHAPE_OVAL}, else the button's rectangle
     */
    public void setBackgroundRippleColor(int color, int shape) {
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(shape == SHAPE_OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        mask.setColor(0xFFFFFFFF);
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, mask));
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
