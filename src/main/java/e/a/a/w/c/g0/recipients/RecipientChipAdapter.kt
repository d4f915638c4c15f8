/*
 * Shows recipient names as chips in a RecyclerView, each with a remove icon whose visibility
 * follows the removable flag. Tapping the icon only reports the chip's position to the
 * DeleteListener and does not remove anything here, so the owner must update the list itself, for
 * example through setRecipients.
 */
package e.a.a.w.c.g0.recipients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.R

class RecipientChipAdapter(@JvmField var context: Context , @JvmField var receipients: ArrayList<String>, @JvmField var removable: Boolean, @JvmField var deleteItemListner: DeleteListener, @JvmField var inflater: LayoutInflater = LayoutInflater.from(context)) : RecyclerView.Adapter<RecipientChipAdapter.RecipientViewHolder>() {

    override fun getItemCount() = receipients.size

    /**
     * Copies the given entries into the existing list instead of replacing the reference, then
     * redraws every row.
     */
    fun setRecipients(receipients: ArrayList<String>) {
        this.receipients.clear()
        this.receipients.addAll(receipients)
        notifyDataSetChanged()
    }

    fun clearRecipients() {
        receipients.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = receipients[position]

        if (removable) {
            holder.removeView.visibility = View.VISIBLE
        } else {
            holder.removeView.visibility = View.GONE
        }

        // Passes the bound position to the listener, which decides what removal means.
        holder.removeView.setOnClickListener { deleteItemListner.onItemDelete(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = RecipientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false))

    /**
     * Redraws all rows so every remove icon picks up the new visibility.
     */
    fun setRemovable(removable: Boolean) {
        this.removable = removable
        notifyDataSetChanged()
    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val removeView: ImageView = itemView.findViewById(R.id.iv_remove)
    }

    interface DeleteListener {
        fun onItemDelete(position: Int)
    }

}
