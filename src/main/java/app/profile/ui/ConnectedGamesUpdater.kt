/*
 * Fills the connected-games list from an IdInfo, or shows the progress bar while info is null.
 * With info and a live fragment view, it filters the available systems by a remote flag, sorts
 * them with SystemOrderComparator and walks them once. The walk reuses divider and row views found
 * by tag, creates any that are missing and removes the surplus afterwards. Each row gets its
 * label, connected state, a background chosen by position, click listeners, and status text and an
 * icon loaded asynchronously. Finally the list is shown and the progress bar hidden.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat as ColorResolver
import app.gamelist.setTextKeyWithFormatter
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdInfo
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.ProgressBar
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference

class ConnectedGamesUpdater(
  val callback: ConnectedGamesFragment,
  val info: IdInfo?
) : () -> Unit {
  override fun invoke() {
    val info = this.info
    if (info == null) {
      (callback.findCachedViewById(R.id.connectedGamesView) as LinearLayout?)
        ?.visibility = View.INVISIBLE

      (callback.findCachedViewById(R.id.progressBar) as ProgressBar?)
        ?.visibility = View.VISIBLE
    } else {
      val owner = callback
      val connectedSystems = info.connectedSystems
      val availableSystems = info.availableSystems

      // Without a view the rebuild is skipped, but the visibility toggles below still run through
      // nullable lookups.
      if (owner.view != null) {
        val hideNotConnected = SupercellId.remoteConfiguration
          .getBoolean(RemoteConfigKey.HIDE_NOT_CONNECTED_GAMES)

        // Divider views between the rows, reused from a previous update
        val dividerContainer = owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout
        // Both lists come from the same container and are told apart only by tag, in their current
        // child order.
        val lockOneViews = (0 until dividerContainer.childCount).mapNotNull { childIndex ->
          dividerContainer.getChildAt(childIndex).takeIf { it.tag == ConnectedGamesFragment.LOCK_ONE }
        }

        // Game row views, reused from a previous update
        val rowContainer = owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout
        val lockTwoViews = (0 until rowContainer.childCount).mapNotNull { childIndex ->
          rowContainer.getChildAt(childIndex).takeIf { it.tag == ConnectedGamesFragment.LOCK_TWO }
        }

        // With the flag on, only systems in connectedSystems remain; with it off, every available
        // system is listed.
        val systems = availableSystems.filter { system ->
          !hideNotConnected || connectedSystems.contains(system.system)
        }.sortedWith(SystemOrderComparator(connectedSystems))

        systems.forEachIndexed { index, system ->
          if (index > 0) {
            // Row i needs divider i − 1. A missing divider is created and appended to the end of
            // the container, so on a fresh list rows and dividers alternate.
            lockOneViews.getOrElse(index - 1) {
              val container = owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout
              View(owner.context).apply {
                tag = ConnectedGamesFragment.LOCK_ONE
                setBackgroundColor(ColorResolver.getColor(context, R.color.gray95))
                layoutParams = ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ActivityUtils.roundToInt(ActivityUtils.dp(1))
                )
                container.addView(this)
              }
            }
          }

          val lockTwoView =
            lockTwoViews.getOrElse(index) {
              val container = owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout
              LayoutInflater.from(container.context).inflate(
                R.layout.fragment_profile_v1_list_item_game,
                owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout,
                false
              ).apply {
                tag = ConnectedGamesFragment.LOCK_TWO
                container.addView(this)
              }
            }

          val lastItem = systems.lastIndex

          // With three systems the rows get top, middle and bottom backgrounds; a single system
          // gets list_button alone.
          val backgroundResId =
            when (index) {
              0 -> {
                when (index) {
                  lastItem -> R.drawable.list_button

                  else -> R.drawable.list_button_top
                }
              }

              else -> {
                when (index) {
                  lastItem -> R.drawable.list_button_bottom

                  else -> R.drawable.list_button_middle
                }
              }
            }

          val isConnected = connectedSystems.contains(system.system)

          lockTwoView.findViewById<TextView>(R.id.systemNameLabel)
            .setTextKeyWithFormatter("game_name_${system.system}", null)

          if (isConnected) {
            lockTwoView.findViewById<TextView>(R.id.systemStatusLabel)
              .setTextColor(ColorResolver.getColor(lockTwoView.context, R.color.accent_green))

            lockTwoView.findViewById<ImageView>(R.id.checkmark).visibility = View.VISIBLE
            lockTwoView.findViewById<WidthAdjustingMultilineButton>(R.id.installButton).visibility = View.GONE
          } else {

            lockTwoView.findViewById<TextView>(R.id.systemStatusLabel)
              .setTextColor(ColorResolver.getColor(lockTwoView.context, R.color.gray60))

            lockTwoView.findViewById<ImageView>(R.id.checkmark).visibility = View.GONE

            lockTwoView.findViewById<WidthAdjustingMultilineButton>(R.id.installButton).visibility = View.VISIBLE

            // A system with no appStoreLink gets a null listener, so no install handler runs.
            lockTwoView.findViewById<WidthAdjustingMultilineButton>(R.id.installButton).setOnClickListener(
              system.appStoreLink?.let { link ->
                SystemInstallClickListener(link, lockTwoView, owner, system, isConnected, backgroundResId)
              }
            )
          }

          val systemRowView = lockTwoView.findViewById<LinearLayout>(R.id.systemRowView)

          // A row is enabled only when the system is connected and has a deep link. The click
          // listener is still set for any deep link, connected or not.
          systemRowView.isEnabled = isConnected && system.deepLink != null
          systemRowView.background = ColorResolver.getDrawable(lockTwoView.context, backgroundResId)

          if (system.deepLink != null) {
            lockTwoView.findViewById<LinearLayout>(R.id.systemRowView)
              .setOnClickListener(SystemClickListener(owner, system, isConnected, backgroundResId))
          } else {
            lockTwoView.findViewById<LinearLayout>(R.id.systemRowView)
              .setOnClickListener(null)
          }

          systemRowView.isSoundEffectsEnabled = false

          // Holding the row only weakly means the asynchronous loads keep no strong reference to
          // it if they finish after it is gone.
          val weakSystemView = WeakReference(lockTwoView)

          SupercellId.sharedServices.remoteAssets.loadString(if (isConnected) "account_games_info_connected" else "account_games_info_not_connected", StatusLabelUpdater(weakSystemView))
          SupercellId.sharedServices.remoteAssets.loadImage("AppIcon_${system.system}.png", SystemImageUpdater(weakSystemView))
        }

        // n systems need n − 1 dividers and n rows. With 2 systems and 4 old dividers, 3 dividers
        // are removed; with no systems, every divider and row goes.
        lockOneViews.drop(Math.max(0, systems.size - 1)).forEach { (owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout).removeView(it) }
        lockTwoViews.drop(systems.size).forEach { (owner.findCachedViewById(R.id.connectedGamesView) as LinearLayout).removeView(it) }
      }

      (callback.findCachedViewById(R.id.connectedGamesView) as LinearLayout?)
        ?.visibility = View.VISIBLE

      (callback.findCachedViewById(R.id.progressBar) as ProgressBar?)
        ?.visibility = View.INVISIBLE
    }
  }
}
