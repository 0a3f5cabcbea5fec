/*
 * Shows dial-in phone numbers as list rows, using the view-holder creation and binding hooks of
 * BaseModeratorAdapter. Each row holds a number and its description, and an adapter built with
 * typeInfo set to true shows the number alone in a different text style.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimePstnPhoneNumberInfo
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.DialInNumberItemBinding

class DialInNumbersAdapter(private val context: Context, private val typeInfo: Boolean = false) : BaseModeratorAdapter<ChimePstnPhoneNumberInfo>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseModeratorViewHolder {
        val view = DialInNumberItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseModeratorViewHolder(view)
    }

    /**
     * The binding cast only works because createItemViewHolder gives every holder a
     * DialInNumberItemBinding. typeInfo is fixed for the adapter's lifetime, so every row gets the
     * same treatment and nothing ever restores the description's visibility.
     */
    override fun bindItemViewHolder(holder: BaseModeratorViewHolder, position: Int) {
        val item = getItems()[position]
        val dialInNumberItemBinding = holder.viewBinding as DialInNumberItemBinding
        dialInNumberItemBinding.numberView.text = item.phoneNumber
        dialInNumberItemBinding.descriptionView.text = item.description
        if (typeInfo) {
            dialInNumberItemBinding.descriptionView.visibility = View.GONE
            dialInNumberItemBinding.numberView.setTextAppearance(R.style.ChimeMeetingInfoItemTextStyle)
        }
    }
}
