/*
 * Checks the dialog for a locked lobby item for two kinds of user. openLocked scrolls the lobby
 * until a shown locked card can be tapped, then waits for the dialog fragment tagged "dialog_tag".
 * A guest sees login and sign-up, and exit closes the dialog. After logging in from the dialog, a
 * user without a subscription sees back and purchase. Purchase sends an https purchase link to
 * outside, back closes the dialog, and MainActivity stays on top.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalnovan.twelvePlusCore.model.items.HomepageItem
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.LoginActivity
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.signIn
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogBlockedContentFragmentTest {
    @Test
    fun lockedItemOffersAGuestLoginAndALoggedInUnpaidUserThePurchasePage() {
        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java) { (it.findViewById<RecyclerView>(R.id.hp_recycler_view)?.childCount ?: 0) > 0 }
        fun dialog() = main.supportFragmentManager.findFragmentByTag("dialog_tag") as? DialogBlockedContentFragment
        fun openLocked(): View {
            val lobby = main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!
            // Each round either taps a locked card, where performClick's true ends the wait, or
            // scrolls the lobby 300 px and returns false. The lobby therefore moves down step by
            // step until a locked card is shown or the timeout hits.
            host.until { lockedCard(lobby)?.performClick() ?: lobby.scrollBy(0, 300).let { false } }
            host.until { dialog()?.view?.isShown == true }
            return dialog()!!.requireView()
        }

        var screen = openLocked() // a guest is offered to log in
        assertEquals(listOf("התחברות", "הרשמה"), visibleTexts(screen))
        screen.findViewById<View>(R.id.exit_btn)!!.performClick()
        // The dialog fragment must be removed, not just hidden.
        host.until { dialog() == null }

        openLocked().findViewById<View>(R.id.login)!!.performClick()
        // signIn waits for the mail field and returns once MainActivity is back on top.
        host.await(LoginActivity::class.java)
        host.signIn("dana@example.com")
        host.until { dialog() == null }

        screen = openLocked() // a logged-in user without a subscription is offered the purchase page
        assertEquals(listOf("חזרה", "לרכישת מנוי"), visibleTexts(screen))
        screen.findViewById<View>(R.id.signUp)!!.performClick()
        // Matched by scheme and path only, so query parameters on the purchase link do not matter.
        host.until { host.outside.any { it.data?.scheme == "https" && it.data?.path == "/mako-vod-purchase" } }
        screen.findViewById<View>(R.id.back)!!.performClick()
        host.until { dialog() == null }
        assertTrue(host.top is MainActivity)
    }

    /** The first shown lobby item that is locked (aIL false, no subscription), or null. */
    private fun lockedCard(view: View): View? = when {
        (view.tag as? HomepageItem)?.isLocked == true && view.isShown -> view
        // A view that is not a shown locked card is searched through when it is a ViewGroup, with
        // children in index order and the first match winning.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { lockedCard(view.getChildAt(it)) }
        else -> null
    }
}
