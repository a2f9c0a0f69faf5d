package donation

import android.content.Context
import app.identity.GlobalState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.task

/**
 * The device-wide state of the shared (single sign-on) accounts: which ones the player hid. It is
 * kept in the "GlobalState" preferences, loaded on creation and saved on each change.
 */
class SharedAccountsStore(val context: Context) : StateStore<GlobalState>() {

    sealed class SharedAccountsAction : StateReducer<GlobalState> {
        data class SharedAccountsHideAction(val supercellId: String) : SharedAccountsAction() {
            override fun reduce(state: GlobalState?) =
                GlobalState((state?.hiddenSharedAccounts ?: emptySet()) + supercellId)
        }

        data class ResetTo(val state: GlobalState) : SharedAccountsAction() {
            override fun reduce(state: GlobalState?) = this.state
        }
    }

    init {
        task {
            val json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null)
            val state = json?.let {
                try {
                    GlobalState(JSONObject(it))
                } catch (e: JSONException) {
                    null
                }
            }
            val loaded = state ?: GlobalState()
            // Accounts hidden before the load completed are kept and saved together with the loaded ones.
            // onChanged saves a merge that changes the state; one equal to it is saved here.
            update(object : StateReducer<GlobalState> {
                override fun reduce(state: GlobalState?) =
                    GlobalState(loaded.hiddenSharedAccounts + (state?.hiddenSharedAccounts ?: emptySet()))
                        .also { if (it != loaded && it == state) save(it) }
            })
        }
    }

    private fun save(state: GlobalState) {
        val json = JSONObject().put("hiddenSharedAccounts", JSONArray(state.hiddenSharedAccounts.toList()))
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, json.toString()).apply()
    }

    override fun onChanged(oldValue: GlobalState?, newValue: GlobalState?) {
        if (oldValue != null && newValue != null && oldValue != newValue) {
            save(newValue)
        }
    }

    companion object {
        private const val PREFERENCES = "GlobalState"
        private const val KEY = "globalState"
    }
}
