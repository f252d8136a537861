package com.melbera.mako.VOD

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The backend stand-in (stubs/server), started once per test JVM, and its test-only calls. */
object Backend {
    val url: String by lazy {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/Server.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = process.inputStream.bufferedReader().readLine() ?: error("backend stand-in did not start")
        line.removePrefix("listening on ").also { System.setProperty("vod.mainConfigUrl", "$it/mainConfig.json") }
    }

    fun get(path: String): String = call("GET", path, null)
    fun post(path: String, body: String = ""): String = call("POST", path, body)
    fun reset() = post("/admin/reset")
    /** The reports of measurement events of [type] that the server received, oldest first. */
    fun events(type: String): List<JSONObject> = JSONArray(get("/admin/events?type=$type")).let { list ->
        (0 until list.length()).map { list.getJSONObject(it).getJSONObject("report") }
    }

    private fun call(method: String, path: String, body: String?): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}

/**
 * Does the host's part for the app in Robolectric: launches the manifest's launcher activity and
 * each activity the app starts, finishes what the app finishes, and runs the main looper while the
 * app's network threads work.
 */
class AppHost {
    private val app = RuntimeEnvironment.getApplication()
    val stack = mutableListOf<ActivityController<out Activity>>()
    val top: Activity get() = stack.last().get()
    /** Intents for other apps (browser, store, mail, share), which the host would hand on. */
    val outside = mutableListOf<Intent>()

    fun launch(intent: Intent = launcherIntent()): AppHost {
        Backend.url
        start(intent)
        return this
    }

    /** Runs the app until an activity of [type] is on top and [done] holds for it. */
    fun <T : Activity> await(type: Class<T>, timeoutMs: Long = 20000, done: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            pump()
            val current = stack.lastOrNull()?.get()
            if (type.isInstance(current) && done(type.cast(current)!!)) return type.cast(current)!!
            check(System.currentTimeMillis() < end) { "timed out waiting for ${type.simpleName}; on top: ${current?.javaClass?.simpleName}" }
        }
    }

    /** Runs the app until [condition] holds. */
    fun until(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            pump()
        }
    }

    /** The user comes back from another app: the top activity is stopped, then restarted. */
    fun comeBack(away: Duration = Duration.ZERO) {
        stack.last().leave()
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(away)
        stack.last().restart().resume()
        pump()
    }

    /** The system re-creates the top activity (as after a restore of the process); its saved state comes back. */
    fun recreate() {
        stack.last().recreate()
        pump()
    }

    /** One step: posted work runs, the clock moves on 50 ms, started activities are launched. */
    fun pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
        shadowOf(app).nextStartedActivity?.let { start(it) }
        while (stack.size > 1 && top.isFinishing) {
            val finished = stack.removeAt(stack.lastIndex).leave()
            // its result goes to the activity below, when that one started it for a result (else there is no request to match)
            runCatching { shadowOf(stack.last().get()).receiveResult(finished.get().intent, shadowOf(finished.get()).resultCode, shadowOf(finished.get()).resultIntent) }
            finished.destroy()
            stack.last().restart().resume()
        }
    }

    private fun start(intent: Intent) {
        if (intent.component == null) return run { outside.add(intent) }
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.let { if (it.state().isAtLeast(Lifecycle.State.RESUMED)) it.pause() }
        val controller = Robolectric.buildActivity(type, intent).setup()
        val clearTask = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        stack.filter { clearTask || it.get().isFinishing }.forEach { it.leave().destroy(); stack.remove(it) }
        stack.lastOrNull()?.leave()
        stack.add(controller)
    }

    private fun ActivityController<out Activity>.state() = (get() as LifecycleOwner).lifecycle.currentState

    /** Pauses and stops the activity, as far as it is not already. */
    private fun ActivityController<out Activity>.leave() = apply {
        if (state().isAtLeast(Lifecycle.State.RESUMED)) pause()
        if (state().isAtLeast(Lifecycle.State.STARTED)) stop()
    }

    private fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return main.setClassName(info.packageName, info.name)
    }
}

/** The texts a user sees on [view]'s screen, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
