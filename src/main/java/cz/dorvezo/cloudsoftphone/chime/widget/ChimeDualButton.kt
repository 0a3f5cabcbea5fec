/*
 * Places two buttons side by side, both inflated from one binding. Their labels come from XML
 * attributes when the widget is built, and a listener set later receives their clicks.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cz.dorvezo.cloudsoftphone.R
import cz.dorvezo.cloudsoftphone.databinding.ChimeDualButtonBinding

/**
 * Two buttons side by side, titled by the `leftText` and `rightText` attributes.
 */
class ChimeDualButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Passing this widget as the parent attaches the inflated buttons directly to this
     * LinearLayout.
     */
    private val binding = ChimeDualButtonBinding.inflate(LayoutInflater.from(context), this)

    init {
        // A missing attribute leaves that button without a label. The typed array is recycled only
        // after both labels are read.
        context.obtainStyledAttributes(attrs, R.styleable.ChimeDualButton).apply {
            binding.leftButton.text = getText(R.styleable.ChimeDualButton_leftText)
            binding.rightButton.text = getText(R.styleable.ChimeDualButton_rightText)
            recycle()
        }
    }

    /**
     * Each call replaces both click handlers, so only the listener passed last is told of clicks.
     */
    fun setListener(listener: Listener) {
        binding.leftButton.setOnClickListener { listener.onLeftButtonClicked() }
        binding.rightButton.setOnClickListener { listener.onRightButtonClicked() }
    }

    interface Listener {
        fun onLeftButtonClicked()
        fun onRightButtonClicked()
    }
}
