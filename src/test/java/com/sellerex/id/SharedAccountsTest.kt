/*
 * Tests how remembered accounts are shared between apps through the
 * "com.sellerex.id.GetSharedData" broadcast, which is open only to packages whose signature
 * fingerprint is in KNOWN_SIGNATURES. installSigned gives a package a test signature and records
 * its SHA-256 fingerprint there, and that is what makes the package trusted. One test plays the
 * other app: its receiver answers with one account, which the profile selector must then list. The
 * other test plays the asker: the reply carries the accounts only after this package has been
 * signed. ssoLogin is switched on in the served configuration before each test, and accounts are
 * forgotten after.
 */
package com.sellerex.id

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.support.KNOWN_SIGNATURES
import app.support.toHex
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.RemoteConfigKey
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class SharedAccountsTest {
    /**
     * The getter reads the application on each access, so each test uses the one Robolectric set
     * up for it.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun ssoOn() {
        IdServer.conf["ssoLogin"] = true
    }

    @After
    fun signOut() = forgetAccounts()

    /**
     * The package is installed signed with a test key, and the trust list is told that key's
     * fingerprint (no package here can be signed with the maker's keys).
     */
    private fun installSigned(packageName: String) {
        // The signature bytes are the package name's bytes, so each package gets a distinct test
        // key.
        val signature = Signature(packageName.toByteArray())
        @Suppress("UNCHECKED_CAST")
        (KNOWN_SIGNATURES as MutableMap<String, String>)[packageName] = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).toHex()
        // SigningInfo has no public constructor, so Robolectric's Shadow creates one, and its
        // shadow then sets the signature array.
        val signing = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(signature)) }
        val packages = shadowOf(context.packageManager)
        // An installed package has its signing info replaced; otherwise a new package is installed
        // with it. This lets the call cover this app's own package as well as a new one.
        packages.getInternalMutablePackageInfo(packageName)?.let { it.signingInfo = signing }
            ?: packages.installPackage(PackageInfo().apply { this.packageName = packageName; signingInfo = signing })
    }

    @Test
    fun theAccountThatATrustedAppSharesIsListedInTheProfileSelector() {
        val token = IdServer.signUp("wes@example.test", "Wes", true)
        val shared = IdAccount(IdServer.profileOf("wes@example.test").getString("scid"), "wes@example.test", null, null, token)
        installSigned("com.sellerex.hayday")
        // That app answers the request for its shared accounts with its one account.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The result extra holds a JSON array with the single shared account.
                val answer = Intent().putExtra("result", JSONArray().put(shared.toJsonObject()).toString())
                // The reply goes through the PendingIntent the asker put in the sender extra; if
                // that extra is missing, the !! throws and no answer is sent.
                intent.getParcelableExtra<PendingIntent>("sender")!!.send(context, 0, answer)
            }
        }, IntentFilter("com.sellerex.id.GetSharedData").apply { priority = 1 }, Context.RECEIVER_EXPORTED)
        val game = setUpGame()
        SupercellId.preload()
        // The first preload fetches the remote configuration; the second, run once SSO is enabled
        // there, is expected to collect the shared accounts.
        GameLauncher.waitFor { SupercellId.remoteConfiguration.getBoolean(RemoteConfigKey.REMOTE_CONF_KEY_SSO_ENABLED) }
        SupercellId.preload()
        GameLauncher.waitFor { SupercellId.sharedServices.sharedAccounts.isNotEmpty() }

        IdEngine.present("profile-selector")
        // The activity is built from the intent the game started on present, so it opens on the
        // profile selector.
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val list = window.findViewById<RecyclerView>(R.id.profile_list)
        // On each check the list is measured and laid out by hand at 1000 by 2000, so it creates
        // rows that can be counted.
        GameLauncher.waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount >= 1 }
        assertEquals(listOf("Wes"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.profile_name).text.toString() })
    }

    @Test
    fun theRememberedAccountsAreSharedWithATrustedAppOnly() {
        val token = IdServer.signUp("xia@example.test", "Xia", true)
        setUpGame()
        // Binding the account makes it a remembered account that can be shared.
        SupercellId.accountBound(token, token, "xia@example.test", null, true)
        val answers = mutableListOf<String?>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { answers += intent.getStringExtra("result") }
        }, IntentFilter("reply"), Context.RECEIVER_EXPORTED)
        val ask = {
            val sender = PendingIntent.getBroadcast(context, answers.size, Intent("reply"), PendingIntent.FLAG_MUTABLE)
            context.sendBroadcast(Intent("com.sellerex.id.GetSharedData").putExtra("sender", sender).putExtra("key", "SCID_prod_accounts"))
        }
        // This app asks itself: unsigned here, it is not trusted.
        ask()
        GameLauncher.waitFor { answers.size == 1 }
        // The untrusted asker gets a reply, but one with no result extra.
        assertEquals(null, answers[0])

        // Once this package carries a known fingerprint, the same request is trusted.
        installSigned(context.packageName)
        ask()
        GameLauncher.waitFor { answers.size == 2 }
        assertTrue(answers[1]!!.contains("xia@example.test"))
    }
}
