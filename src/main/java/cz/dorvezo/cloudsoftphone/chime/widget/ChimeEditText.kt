package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.widget.doAfterTextChanged

import cz.dorvezo.cloudsoftphone.databinding.ChimeEditViewBinding

/**
 * A text field of the Chime screens. Its `android:inputType` applies to the text; with `none` the text can't be
 * typed and a tap only reports [Listener.onTextClicked]. A formatter, if set, rewrites the typed text (given
 * without the spaces it put in) as it changes.
 */
class ChimeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val binding = ChimeEditViewBinding.inflate(LayoutInflater.from(context), this)
    private var listener: Listener? = null
    private var formatter: ((String) -> String)? = null

    var inputType: Int
        get() = binding.editText.inputType
        set(value) {
            binding.editText.inputType = value
            binding.editText.isFocusable = value != InputType.TYPE_NULL
        }

    init {
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.inputType)).apply {
            inputType = getInt(0, InputType.TYPE_CLASS_TEXT)
            recycle()
        }
        binding.editText.setOnClickListener { listener?.onTextClicked(this) }
        binding.editText.doAfterTextChanged { onTextChanged(it.toString()) }
    }

    fun setText(text: String?) = binding.editText.setText(text)

    fun getText(): String = binding.editText.text.toString()

    fun clear() = setText("")

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setFormatter(formatter: (String) -> String) {
        this.formatter = formatter
    }

    fun setBackgroundTint(color: Int) {
        binding.editText.backgroundTintList = ColorStateList.valueOf(color)
    }

    private fun onTextChanged(text: String) {
        val formatted = formatter?.invoke(text.replace(" ", "")) ?: text
        if (formatted != text) {
            // Comes back here with the formatted text
            binding.editText.setText(formatted)
            binding.editText.setSelection(formatted.length)
            return
        }
        listener?.onChange(this, text)
    }

    interface Listener {
        fun onTextClicked(editText: ChimeEditText)
        fun onChange(editText: ChimeEditText, text: String)
    }
}
