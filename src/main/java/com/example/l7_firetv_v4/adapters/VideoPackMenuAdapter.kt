/*
 * Shows Pack names as a list of rows that can be focused and moved between with a D-pad, with a
 * marked row, currentFocus, that shows ivSelected and a white border. bind sets each row's view id
 * to position plus 2000 and links up and down to the ids beside it; left and right go to the
 * externally set leftFocusView and rightFocusView. Callers move the mark with setCurrentFocus or
 * setCurrentFocusMenu, which rebind the old and new rows. Real focus follows the mark only after
 * setCanChangeFocus(true). Clicks and focus gains go out through onItemClick and onItemFocus, with
 * the position from the last bind.
 */
package com.example.l7_firetv_v4.adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.example.l7_firetv_v4.R
import com.example.l7_firetv_v4.model.Pack

class VideoPackMenuAdapter(private val packList: List<Pack>, private val focusIndex: Int) : RecyclerView.Adapter<VideoPackMenuAdapter.ViewHolder>() {

    /**
     * Starts at focusIndex and is read by bind and by the focus listener, so the look changes only
     * once the rows are rebound.
     */
    private var currentFocus = focusIndex
    var onItemClick: ((pack: Pack, index: Int) -> Unit)? = null
    var onItemFocus: ((pack: Pack, index: Int) -> Unit)? = null
    var rightFocusView: View? = null
    var leftFocusView: View? = null
    private var canChangeFocus: Boolean = false

    fun setCurrentFocus(index: Int) {
        val previous = currentFocus
        currentFocus = index
        notifyItemChanged(previous)
        notifyItemChanged(currentFocus)
    }

    /**
     * Does the same steps as setCurrentFocus.
     */
    fun setCurrentFocusMenu(index: Int) {
        val previous = currentFocus
        currentFocus = index
        notifyItemChanged(previous)
        notifyItemChanged(currentFocus)
    }

    fun setCanChangeFocus(state: Boolean) {
        canChangeFocus = state
    }

    /**
     * After a 100 ms delay this rebinds the marked row, or row 0 if currentFocus is out of range.
     * currentFocus itself is not changed.
     */
    fun requestInitialFocus() {
        Handler(Looper.getMainLooper()).postDelayed({
            val index = if (currentFocus in 0 until itemCount) currentFocus else 0
            notifyItemChanged(index)
        }, 100)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)

        fun bind(pack: Pack, position: Int) {
            // Row 0 gets id 2000 and row 5 gets 2005, which points down to 2006 and up to 2004.
            val idIndexOffset = 2000
            itemView.id = position+idIndexOffset
            itemView.isFocusable = true
            tvTitle.text = pack.name

            // Navegación ← → desde el menú
            rightFocusView?.let {
                // Only written when a target view is set; a recycled row otherwise keeps its
                // previous link.
                itemView.nextFocusRightId = it.id
            }

            leftFocusView?.let {
                itemView.nextFocusLeftId = it.id
            }

            // Dinámicamente establecer IDs para navegación con DPAD
            if (position == packList.lastIndex) {
                // The last row targets itself for down, so pressing down there keeps focus in
                // place; row 0 does the same for up.
                itemView.nextFocusDownId = itemView.id
            } else {
                itemView.nextFocusDownId = (position+idIndexOffset) + 1
            }
            if (position == 0) {
                itemView.nextFocusUpId = itemView.id
            } else {
                itemView.nextFocusUpId = (position+idIndexOffset) - 1
            }

            // Indicador de selección actual
            if (position == currentFocus) {
                ivSelected.visibility = View.VISIBLE

                // Nuevo Borde
                val borde = GradientDrawable()
                borde.shape = GradientDrawable.RECTANGLE
                borde.setStroke(6, "#FFFFFF".toColorInt())
                borde.setColor(Color.TRANSPARENT)
                itemView.background = borde
                // The request is delayed 100 ms so it runs after bind finishes, and the focus gain
                // fires onItemFocus.
                if(canChangeFocus) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        itemView.requestFocus()
                    }, 100)
                }
            } else {
                ivSelected.visibility = View.INVISIBLE
                itemView.setBackgroundColor("#01383838".toColorInt())
            }

            // position is captured here, so the click reports the index from the last bind.
            itemView.setOnClickListener {
                onItemClick?.invoke(pack, position)
            }

            // On focus the row gets a blue look and reports through onItemFocus. On losing focus,
            // the marked row returns to a white border on a dark fill and other rows to a
            // near-transparent grey.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {

                    val borde = GradientDrawable()
                    borde.shape = GradientDrawable.RECTANGLE
                    borde.setStroke(6, "#FF24A3FF".toColorInt())
                    borde.setColor("#6F24A3FF".toColorInt())
                    itemView.background = borde

                    onItemFocus?.invoke(pack, position)
                } else if (currentFocus == position) {

                    val borde = GradientDrawable()
                    borde.shape = GradientDrawable.RECTANGLE
                    borde.setStroke(6, "#FFFFFF".toColorInt())
                    borde.setColor("#91000000".toColorInt())
                    itemView.background = borde

                } else {
                    itemView.setBackgroundColor("#01383838".toColorInt())
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_menu_pack, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = packList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = packList[position]
        holder.bind(item, position)
    }
}
