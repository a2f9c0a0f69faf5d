/*
 * RecyclerView adapter for RoundedItem rows. Each item's view type is a layout resource, which
 * onCreateViewHolder inflates. onBindViewHolder fills the divider, error and message rows, then
 * hands every row to bindItem for subclasses. Holders that get an update listener during binding
 * are registered with the shared changes notifier until they are recycled, so each notification
 * reaches every bound holder that subscribed.
 */
package app.account.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import c0.applyCornerRadii
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import app.icons.RowBackgroundDrawable
import java.util.Observable
import java.util.Observer

open class RowAdapter(items: List<RoundedItem>? = emptyList()) : RecyclerView.Adapter<RowAdapter.RowViewHolder>() {
    /**
     * Replacing the list does not notify the adapter; callers must dispatch the change themselves.
     */
    var items: List<RoundedItem> = items.orEmpty()

    class RowViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView), Observer {
        var row: RoundedItem? = null
        var updateListener: ((Observable?, Any?) -> Unit)? = null

        // Forwards notifier events to the listener that bindItem set, and does nothing when none
        // is set.
        override fun update(o: Observable?, arg: Any?) {
            updateListener?.invoke(o, arg)
        }
    }

    // Marks itself changed on every notification so observers are always called
    class RowChangeNotifier : Observable() {
        override fun notifyObservers() {
            setChanged()
            super.notifyObservers()
        }

        override fun notifyObservers(arg: Any?) {
            setChanged()
            super.notifyObservers(arg)
        }
    }

    val changes = RowChangeNotifier()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = items[position]
        holder.row = row
        when (row) {
            is DividerRow -> {
                with(holder.containerView.findViewById<View>(R.id.listDivider)) {
                    applyCornerRadii(this, position = RowBackgroundDrawable.Position.MIDDLE)
                }
            }
            is ErrorRow -> {
                val err = row.error
                holder.containerView.findViewById<TextView>(R.id.errorTitleTextView)
                        .setTextKeyWithFormatter(err.titleKey, null)
                holder.containerView.findViewById<TextView>(R.id.errorTextTextView)
                        .setTextKeyWithReplacements(err.textKey, listOfNotNull(err.textReplacement).toMap(), null)
                holder.containerView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton)
                        .setTextKeyWithFormatter("account_friend_api_error_server_btn_retry", null)
            }
            is MessageRow -> {
                holder.containerView.findViewById<TextView>(R.id.message_text).setTextKeyWithFormatter(row.message, null)
            }
        }
        bindItem(holder, position, row)
        // Only holders given a listener in bindItem subscribe. Observable ignores a holder that is
        // already registered, so rebinding adds no duplicates.
        if (holder.updateListener != null) {
            changes.addObserver(holder)
        }
    }

    /**
     * Clearing the listener and unsubscribing stops a recycled holder from reacting to changes
     * meant for its old row.
     */
    override fun onViewRecycled(holder: RowViewHolder) {
        holder.updateListener = null
        changes.deleteObserver(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    open fun bindItem(holder: RowViewHolder, position: Int, row: RoundedItem) {
    }
}
