/*
 * Holds which in-game friends and new games the client has seen, starting the load at construction
 * and saving on real changes. A null or empty key starts from an empty state with nothing loaded
 * or saved; otherwise ClientStateLoader fills it and onChanged passes each differing update to
 * ClientStateSaver.
 */
package donation

import android.content.Context
import android.os.Build
import app.account.ui.resolved
import app.identity.ClientState
import promise.Promise
import util.task

class ClientStateStore(val context: Context, val key: String?) : StateStore<ClientState>() {
  override fun onChanged(oldValue: ClientState?, newValue: ClientState?) {
    // Skips saving when either side is null, so a state set from nothing is not written back.
    if (oldValue != null && newValue != null && oldValue != newValue && !key.isNullOrEmpty()) {
      task(ClientStateSaver(this, newValue))
    }
  }

  companion object {
    @JvmStatic
    fun clearClientState(context: Context) {
      task(object: Function0<Any?> {
        override fun invoke(): Any? {
          // From API level N the whole file is deleted; earlier levels can only clear and apply
          // its entries.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.deleteSharedPreferences("ClientState")
          } else {
            val preferences = context.getSharedPreferences("ClientState", Context.MODE_PRIVATE)
            val editor = preferences?.edit()
            if (editor != null) {
              editor.clear()
              editor.apply()
              return editor
            }
          }
          return null
        }
      })
    }
  }

  sealed class Action: StateReducer<ClientState> {
    data class SawIngameFriends(val seenFriends: Iterable<String>): Action() {
      override fun reduce(state: ClientState?): ClientState {
        // Set plus unions, so {a} plus [a, b] gives {a, b}; with no state, a new one holds just
        // these friends.
        return state?.copy(seenInGameFriends = state.seenInGameFriends.plus(seenFriends)) ?: ClientState(seenInGameFriends = seenFriends.toSet())
      }

    }

    data class SawNewGame(val seenGame: String): Action() {
      override fun reduce(state: ClientState?): ClientState {
        return state?.copy(seenNewGames = state.seenNewGames.plus(seenGame)) ?: ClientState(seenNewGames = setOf(seenGame))
      }
    }

    data class ResetTo(val state: ClientState): Action() {
      /**
       * this.state names the held state, since the parameter shadows it.
       */
      override fun reduce(state: ClientState?): ClientState = this.state
    }
  }

  val state: Promise<Unit> = if (key == null || key.length == 0) {
    update(ClientStateStore.Action.ResetTo(ClientState()))
    resolved(Unit)
  } else {
    task(ClientStateLoader(this))
  }
}
