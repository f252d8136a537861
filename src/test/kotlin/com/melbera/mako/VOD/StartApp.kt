/*
 * Runs the app from launch and records its first screen. It waits up to 60 s for either a showing
 * dialog or MainActivity's footer menu, then pumps 40 more steps before printing the texts and
 * drawing the window into a PNG, with any showing dialog centred on top. The qualifiers fix the
 * screen at 360×760 dp at xhdpi, which is twice the density, so the bitmap is 720×1520 px.
 */
package com.melbera.mako.VOD

import android.graphics.Bitmap
import android.graphics.Canvas
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): runs the app from the launcher activity against the backend
 * stand-in until MainActivity shows its first tab, then prints the screen's texts and writes a
 * screenshot to target/screenshots/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val host = AppHost().launch()
        // Either outcome ends the wait, so a start-up error dialog is captured as well as the
        // lobby.
        host.until(60000) { ShadowDialog.getLatestDialog()?.isShowing == true || (host.top as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.menu?.size() ?: 0 > 0 }
        // 40 pumps add 2 seconds of looper time for late content to arrive and lay out.
        repeat(40) { host.pump() }
        val root = host.top.window.decorView
        println("Screen: ${host.top.javaClass.simpleName}")
        visibleTexts(root).forEach { println("  $it") }
        // Under the NATIVE graphics mode set on the class, draw renders real pixels into this
        // bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            println("Dialog:")
            visibleTexts(dialog).forEach { println("  $it") }
            // Centres the dialog by shifting the canvas half the size difference. A 600 px wide
            // dialog on a 720 px root is shifted 60 px right.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // The relative path resolves against the working directory, and mkdirs creates
        // target/screenshots if needed.
        val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
