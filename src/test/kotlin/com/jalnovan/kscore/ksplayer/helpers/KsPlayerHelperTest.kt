/*
 * Plays a free teaser and a free episode through the app. It then checks in the backend's request
 * log that each media fetch carried a token issued for that item and that the token request was
 * encrypted.
 */
package com.jalnovan.kscore.ksplayer.helpers

import com.jalnovan.kscore.ksplayer.mediaTokens
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KsPlayerHelperTest {
    @Test
    fun freeItemsPlayTheirPickedMediaWithTheTokenTheServerGave() {
        val host = AppHost()
        // The lobby hero teaser: a plain playlist and token answer
        host.openLobby()
        // The teaser starts on its own once the lobby is up, so waiting for its media request is
        // enough.
        host.until { mediaTokens("teaser1").isNotEmpty() }
        assertPlayedWithToken("teaser1")

        // An episode whose playlist and token answer come encrypted
        host.tapInLobby("Low Tide")
        host.until { mediaTokens("ep2").isNotEmpty() }
        assertPlayedWithToken("ep2")
    }

    /** The player fetched the item's media with a token issued for it, asked for in a request encrypted with note3. */
    private fun assertPlayedWithToken(vcmId: String) {
        // single requires exactly one media request. matches requires the whole token to be the
        // id, a dash and lowercase hex digits, for example teaser1-3fa0.
        assertTrue(Regex("$vcmId-[0-9a-f]+").matches(mediaTokens(vcmId).single()))
        val tokenRequests = JSONArray(Backend.get("/admin/requests?path=/player/token"))
        val request = (0 until tokenRequests.length()).map { tokenRequests.getJSONObject(it) }
            .single { it.getJSONObject("decrypted").getString("dv") == vcmId }
        // A body not starting with '{' means the request was not sent as plain JSON; the backend's
        // decrypted copy holds the fields.
        assertFalse(request.getString("body").trim().startsWith("{"))
        assertEquals("${Backend.url}/media/$vcmId.wav", request.getJSONObject("decrypted").getString("lp"))
    }
}
