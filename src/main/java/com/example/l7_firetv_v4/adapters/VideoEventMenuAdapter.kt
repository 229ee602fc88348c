/*
 * Shows Event titles as rows that can be focused and moved between with a D-pad, with one marked
 * row, currentFocus, that shows a play icon and a white border. Each bind sets the row's view id
 * to position plus 1000 and links up and down to the rows beside it; left and right go to
 * rightFocusView and leftFocusView. setCurrentFocus or setCurrentFocusMenu moves the mark by
 * rebinding the old and new rows. The marked row takes real focus only if setCanChangeFocus(true)
 * was called before it is rebound.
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
import com.example.l7_firetv_v4.model.Event

class VideoEventMenuAdapter(private val eventList: List<Event>, private val focusIndex: Int) : RecyclerView.Adapter<VideoEventMenuAdapter.ViewHolder>() {

    /**
     * Read only inside bind, so a change shows only once the rows involved are rebound.
     */
    private var currentFocus = focusIndex
    var onItemClick: ((event: Event, index: Int) -> Unit)? = null
    var onItemFocus: ((event: Event, index: Int) -> Unit)? = null
    var rightFocusView: View? = null
    var leftFocusView: View? = null
    private var canChangeFocus: Boolean = false

    /**
     * If index equals the old value, the same row is simply notified twice.
     */
    fun setCurrentFocus(index: Int) {
        val previous = currentFocus
        currentFocus = index
        notifyItemChanged(previous)
        notifyItemChanged(currentFocus)
    }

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
     * After 100 ms this rebinds the marked row. If currentFocus is outside 0 until itemCount (for
     * example -1), it rebinds row 0 instead and leaves currentFocus unchanged.
     */
    fun requestInitialFocus() {
        Handler(Looper.getMainLooper()).postDelayed({
            val index = if (currentFocus in 0 until itemCount) currentFocus else 0
            notifyItemChanged(index)
        }, 100)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPlay: ImageView = itemView.findViewById(R.id.ivPlay)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        fun bind(event: Event, position: Int) {
            // Row 3 gets id 1003, with down set to 1004 and up to 1002. The pack menu adds 2000,
            // so the two lists' ids stay apart while each has fewer than 1000 rows.
            val idIndexOffset = 1000
            itemView.id = position+idIndexOffset
            itemView.isFocusable = true
            tvTitle.text = event.title
            // Set only when a target exists, so a recycled row otherwise keeps its earlier link.
            rightFocusView?.let {
                itemView.nextFocusRightId = it.id
            }

            leftFocusView?.let {
                itemView.nextFocusLeftId = it.id
            }

            // Dinámicamente establecer IDs para navegación con DPAD
            if (position == eventList.lastIndex) {
                // The last row points down at itself, so focus stays put there; row 0 does the
                // same for up.
                itemView.nextFocusDownId = itemView.id
            } else {
                itemView.nextFocusDownId = (position+idIndexOffset) + 1
            }
            if (position == 0) {
                itemView.nextFocusUpId = itemView.id
            } else {
                itemView.nextFocusUpId = (position+idIndexOffset) - 1
            }

            if (position == currentFocus) {
                ivPlay.visibility = View.VISIBLE
                val borde = GradientDrawable()
                borde.shape = GradientDrawable.RECTANGLE
                borde.setStroke(6, "#FFFFFF".toColorInt())
                borde.setColor(Color.TRANSPARENT)
                itemView.background = borde
                // The focus request runs 100 ms after this bind returns, and the focus gain that
                // follows fires onItemFocus for this row.
                if(canChangeFocus) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        itemView.requestFocus()
                    }, 100)
                }
            } else {
                ivPlay.visibility = View.INVISIBLE
                itemView.setBackgroundColor("#01383838".toColorInt())
            }

            itemView.setOnClickListener {
                onItemClick?.invoke(event, position)
            }

            // Focused rows get a blue border and fill. The marked row gets a white border on a
            // dark fill once it loses focus; other rows get a nearly transparent grey.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val borde = GradientDrawable()
                    borde.shape = GradientDrawable.RECTANGLE
                    borde.setStroke(6, "#FF24A3FF".toColorInt())
                    borde.setColor("#6F24A3FF".toColorInt())
                    itemView.background = borde

                    onItemFocus?.invoke(event, position)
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_menu_event, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = eventList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = eventList[position]
        holder.bind(item, position)
    }
}
