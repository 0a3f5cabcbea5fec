package cz.dorvezo.util.file_chooser

import android.content.Context
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * An option of the file chooser sheet: an icon and a title.
 */
class FileChooserOptionView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        minHeight = (48 * resources.displayMetrics.density).toInt()
    }

    fun setIcon(@DrawableRes icon: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
    }
}
