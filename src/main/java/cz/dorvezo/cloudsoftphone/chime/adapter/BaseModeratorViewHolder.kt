/*
 * Keeps a list row's view binding, whose root becomes the row's item view.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BaseModeratorViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root)
