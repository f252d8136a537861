/*
 * Launches the app with intents that carry a link and checks where it ends up. launchIntent names
 * SplashActivity explicitly, so AppHost launches it rather than filing it under outside.
 * DeepLinkTest sends a VIEW link whose url parameter names a show page and waits for that page.
 * PushOpenTest sends push extras carrying an external link and expects that link among the outside
 * intents.
 */
package com.melbera.mako.VOD.controller.activities

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.mainFragments.ShowPageFragment
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The launcher activity's intent, for a launch that carries a link or push data. */
fun launchIntent() = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)

/** A link that launches the app opens the page in its "url" parameter once the start is done. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class DeepLinkTest {
    // On the class's tall 2000 dp screen the recycler lays out more rows at once, and visibleTexts
    // can only read rows that exist.
    @Test
    fun aLaunchLinkOpensItsShowPageAfterTheStart() {
        val link = "https://www.vod-portal.example/app?url=/program/show3&amp;utm_source=mail"
        // A VIEW intent with data, as when a link outside the app starts it.
        val host = AppHost().launch(launchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)))

        // The fragment tag appears before its list has content, so the content gets its own wait
        // below.
        val main = host.await(MainActivity::class.java) { it.supportFragmentManager.findFragmentByTag("homepageShowFragment") != null }
        val page = main.findViewById<RecyclerView>(R.id.show_page_recycler_view)!!
        host.until { "Dunes" in visibleTexts(page) }

        // The first text in layout order on the page must be this line.
        assertEquals("2023 ∙ Documentary", visibleTexts(page).first())
        // The show page is the only fragment left in the activity's manager.
        assertEquals(listOf(ShowPageFragment::class.java), main.supportFragmentManager.fragments.map { it.javaClass })
    }
}

/** A tapped push opens its deep link once the start is done; a link outside the app goes to the browser. */
@RunWith(RobolectricTestRunner::class)
class PushOpenTest {
    @Test
    fun aPushWithAnOutsideLinkOpensItInTheBrowserAfterTheStart() {
        val link = "https://help.vodapp.example/vod-help/new-season.htm"
        // pushId is an Int extra and deeplink a String extra.
        val host = AppHost().launch(launchIntent().putExtra("pushId", 7).putExtra("deeplink", link))

        host.await(MainActivity::class.java)
        // The browser intent arrives some time after MainActivity is on top, so it is waited for
        // separately.
        host.until { host.outside.any { it.action == Intent.ACTION_VIEW } }

        // Exactly one VIEW intent went outside, and its data string is the link.
        assertEquals(listOf(link), host.outside.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString })
    }
}
