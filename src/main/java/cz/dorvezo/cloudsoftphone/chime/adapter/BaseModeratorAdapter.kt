package cz.dorvezo.cloudsoftphone.chime.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the plain lists of the meeting-room setup: the rows come from [createItemViewHolder] and
 * [bindItemViewHolder], the items from [refreshData].
 */
abstract class BaseModeratorAdapter<T> : RecyclerView.Adapter<BaseModeratorViewHolder>() {
    private val items = mutableListOf<T>()

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseModeratorViewHolder

    abstract fun bindItemViewHolder(holder: BaseModeratorViewHolder, position: Int)

    fun getItems(): List<T> = items

    fun refreshData(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseModeratorViewHolder, position: Int) = bindItemViewHolder(holder, position)

    override fun getItemCount(): Int = items.size
}
