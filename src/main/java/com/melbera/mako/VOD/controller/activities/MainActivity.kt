/*
 * Hosts a bottom navigation bar built from MainConfig.footer and shows one fragment at a time in a
 * single container, keeping a separate fragment stack in each Tab. tabsOrder holds tab indices in
 * visit order with the current tab last; getCurrentTab and getCurrentFragment read those last
 * entries, and tab selection, back presses and item clicks push or pop the stacks before replacing
 * the container's fragment. isFromBack and isFromPlayer make the next selection callback only
 * update the highlighted item when the bar is moved from code after a back press or a return from
 * the player. It also mutes or unmutes lobby playback from volume keys and ringer changes, stores
 * the messaging token, and requests notification permission at most once.
 */
package com.melbera.mako.VOD.controller.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.messaging.FirebaseMessaging
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentOnClickListener
import com.melbera.mako.VOD.controller.fragments.mainFragments.CustomFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.LobbyFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.MyAccountFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.SearchIndexFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.SettingsFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.ShowPageFragment
import com.melbera.mako.VOD.model.bottomNavigationBar.Tab
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.utils.managers.RoutingManager
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.Item

class MainActivity : BaseActivity(), NavigationBarView.OnItemSelectedListener, ResultOnClickListener {

    private val bottomNavigationView: BottomNavigationView by lazy { findViewById(R.id.bottom_navigation)!! }

    /**
     * Assigned only in onNavigationItemSelected; onResume reads it only after isFromPlayer was set
     * there.
     */
    lateinit var selectedTab: Tab
    /**
     * Set just before selectedItemId is changed from code, so that the selection callback this
     * triggers returns at once and clears the flag instead of changing fragments.
     */
    var isFromBack = false
    var tabs = MainConfig.footer.tabs
    /**
     * Tab indices in the order they were last selected, each at most once, with the current tab at
     * the end. For example, selecting tabs 0, 2, 1, 2 leaves [0, 1, 2].
     */
    var tabsOrder = ArrayList<Int>()
    /**
     * Starts at 0, so onCreate places the lobby fragment on the stack of the first tab.
     */
    var lastIndex = 0
    /**
     * Set when the live tab opens PlayerActivity, so that onResume can undo that tab's entry in
     * tabsOrder on return.
     */
    var isFromPlayer = false
    private lateinit var receiver: BroadcastReceiver
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires; the grant result is not used.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission() ) { isGranted: Boolean ->
        }


    /**
     * Returns null when tabsOrder is empty, because last() throws there, or when the stored index
     * is outside tabs.
     */
    private fun getCurrentTab(): Tab? {
        return try { tabs[tabsOrder.last()] } catch (e: Exception) { null }
    }

    /**
     * The top of the current tab's fragment stack, or null when there is no current tab.
     */
    private fun getCurrentFragment(): CustomFragment? {
        return getCurrentTab()?.fragments?.last()
    }

    /**
     * Clears all system UI flags and clears them again whenever the system reports the fullscreen
     * flag as unset.
     */
    private fun showNavigationBar() {
        window.decorView.systemUiVisibility = 0
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Hides the navigation bar and lays content out under it. The listener puts the same flags
     * back whenever the system drops the fullscreen flag, for example after a swipe reveals the
     * bars.
     */
    private fun hideNavigationBar() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

    /**
     * Builds the screen only when the footer JSON is not empty. Any exception during setup is
     * swallowed, which leaves the container without a fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("castCheck", "MainActivity onCreate: ")
        super.onCreate(savedInstanceState)
        Log.d("appLifecycle", "MainActivity onCreate: ")
        setContentView(R.layout.activity_main)

        if (Utils.isNotEmpty(MainConfig.footer.jsonObject)) {
            try {
                val fragment = LobbyFragment.newInstance()
                // Pushed onto tab 0's stack and recorded as the only entry in tabsOrder, so the
                // home tab starts as the current tab.
                fragment.isHomePage = true

                tabs[lastIndex].fragments.add(fragment)
                tabsOrder.add(lastIndex)

                getFirebaseToken()
                initViews()
                initBottomNavigationBar()
                initLoginObserver()

                // Tagged with the first tab's id. The fallback in onNavigationItemSelected looks
                // up the tag "homepage", so it finds this fragment only when the first tab's id is
                // homepage.
                supportFragmentManager.beginTransaction().add(R.id.fragment, fragment, tabs.first().id).commit()
            } catch (e: Exception) {}
        }

        // Runs whether or not the footer config was present.
        askNotificationPermission()
    }

    override fun onStart() {
        super.onStart()
        Log.d("appLifecycle", "MainActivity onStart isTaskRoot: ${isTaskRoot()} ")
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("appLifecycle", "MainActivity onRestart: ")
    }

    override fun onStop() {
        super.onStop()
        Log.d("appLifecycle", "MainActivity onStop: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("appLifecycle", "MainActivity onDestroy: ")
    }

    /**
     * Makes the status bar transparent and lays content out behind it, then routes bar selections
     * to onNavigationItemSelected.
     */
    private fun initViews() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        bottomNavigationView.setOnItemSelectedListener(this)
    }

    /**
     * Each menu item's id and order equal its index in tabs, so item.order indexes back into tabs
     * and selectedItemId can be set from a tabsOrder entry. parseColor throws on a malformed color
     * string, which is caught by onCreate.
     */
    private fun initBottomNavigationBar() {
        bottomNavigationView.setBackgroundColor(Color.parseColor(MainConfig.footer.backgroundColor))
        bottomNavigationView.itemIconTintList = null
        for ((index, tab) in tabs.withIndex()) {
            tabs[index].order = index
            createMenuItem(index, tab)
        }
    }

    // Swaps the settings tab icon depending on whether a user is logged in
    private fun initLoginObserver() {
        // Removing earlier observers first keeps a repeated call from adding a second observer for
        // this activity.
        UserManager.user.removeObservers(this)
        UserManager.user.observe(this) { u: User? ->
            val index = tabs.indexOfFirst { it.id == "settings" }
            if (index >= 0) {
                // The logged-in variant is the base icon name with "_logged_in" appended.
                // getIdentifier returns 0 when no drawable has that name, and the check below then
                // leaves the icon unchanged.
                val res = if (UserManager.user.value?.isNotEmpty() == true) this.resources.getIdentifier(tabs[index].icon + "_logged_in", "drawable", packageName) else this.resources.getIdentifier(tabs[index].icon, "drawable", packageName)
                if (res > 0) {
                    val menu = bottomNavigationView.menu
                    // The settings tab's index in tabs is also its menu position, because
                    // createMenuItem adds items in tab order.
                    menu.getItem(index).setIcon(res)
                }
            }
        }
    }

    private fun createMenuItem(index: Int, tab: Tab) {
        val res = resources.getIdentifier(tab.icon, "drawable", packageName)
        val item: MenuItem = bottomNavigationView.menu.add(Menu.NONE, index, index, tab.action)
        item.setIcon(ResourcesCompat.getDrawable(resources, res, null))
    }

    /**
     * Three cases. The live tab opens the player, reselecting the current tab resets it, and any
     * other tab shows the top of its stack or a new root fragment. Every path except the early
     * returns moves the tab to the end of tabsOrder.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (isFromBack) {
            isFromBack = false
            return true
        } else {
            selectedTab = tabs[item.order]
            ClickReportRepository.reportClick(this, KsMeasurementsManager.getClickItemForFabricatedPage(this.resources.getString(R.string.common_navbar), selectedTab.buttonTag))
            // The live tab is never shown in the container, yet it is still appended to tabsOrder
            // below; onResume removes it again when the player closes.
            if (selectedTab.id == "live") {
                isFromPlayer = true
                val intent = Intent(this, PlayerActivity::class.java)
                MainConfig.sources.let { intent.putExtra("pageUrl", it.live) }
                this.startActivity(intent)
            } else if (tabsOrder.last() == item.order) {
                if ((getCurrentTab()?.fragments?.size ?: 0) > 1) {
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, selectedTab.fragments.first()).commit()
                    // Iterates over a copy so removal does not disturb the loop; it removes size −
                    // 1 entries. For example, [A, B, C] becomes [A].
                    selectedTab.fragments.toList().forEachIndexed { index, _ ->
                        if (index > 0) {
                            getCurrentTab()?.fragments?.removeLast()
                        }
                    }
                } else {
                    if (getCurrentTab()?.id == "search") {
                        var currentFragment = getCurrentFragment()
                        currentFragment = currentFragment as? SearchIndexFragment
                        // A tap on the search tab while search is open only closes the search, and
                        // the method returns before scrolling.
                        if (currentFragment?.isSearchOpen == true) {
                            currentFragment = getCurrentFragment() as SearchIndexFragment
                            currentFragment.backPressed()

                            moveTabToLastOrder(item.order)
                            lastIndex = item.order
                            return true
                        }
                    }

                    if (!isFromBack) {
                        getCurrentFragment()?.scrollTop()
                    }
                }
            } else {
                // Another tab: reuse the top of its stack or create its root by tab id. Unknown
                // ids fall back to the fragment tagged "homepage".
                val fragment = if (selectedTab.fragments.isNotEmpty()) {
                    selectedTab.fragments.last()
                } else {
                    val currentFragment = when (selectedTab.id) {
                        "search" -> SearchIndexFragment.newInstance(selectedTab.title)
                        "homepage" -> LobbyFragment.newInstance()
                        "settings" -> SettingsFragment.newInstance(selectedTab.title, this)
                        else -> supportFragmentManager.findFragmentByTag("homepage") as CustomFragment
                    }
                    currentFragment
                }

                // A reused fragment is already on the stack, so it is not pushed a second time.
                if (!selectedTab.fragments.contains(fragment)) {
                    selectedTab.fragments.add(fragment)
                }

                if (selectedTab.fragments.size > 1) {
                    // Deeper fragments keep their own tag, while root fragments are tagged with
                    // the tab id so lookups by id such as "homepage" find them.
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment, selectedTab.fragments.last().tag).addToBackStack(selectedTab.id).commit()
                } else {
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment, selectedTab.id).addToBackStack(selectedTab.id).commit()
                }
            }
        }

        // Makes the selected tab the current one for getCurrentTab and later back presses.
        moveTabToLastOrder(item.order)
        lastIndex = item.order
        return true
    }

    /**
     * Pushes the account screen onto the current tab's stack so that a back press pops it like any
     * other pushed page.
     */
    override fun onMyAccountClicked() {
        val fragment = MyAccountFragment.newInstance("פרופיל")
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment, "settingsFragment").addToBackStack("settingsFragment").commit()
        getCurrentTab()?.fragments?.add(fragment)
    }

    fun onActivityResult(result: ActivityResult) { }
    /**
     * Registered at construction so openBlockContentDialog can launch LoginActivity; the result is
     * ignored.
     */
    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResult)

    /**
     * Locked items pause the current fragment and show the blocked-content dialog, whose cancel
     * path resumes it. Other items are routed with the current page's current value as the source,
     * and with an empty vcmId when the item is not an Item.
     */
    override fun onItemClick(item: BaseItem) {
        getCurrentTab()?.let { currentTab ->
            val isLocked = ((item as? Item)?.isLocked == true)
            if (isLocked) {
                getCurrentFragment()?.onPause()
                openBlockContentDialog((item as Item).itemVcmId)
            } else {
                val currentVcmId = ((item as? Item)?.itemVcmId) ?: ""
                val backParam = currentTab.fragments.last().page.current

                RoutingManager.presentPage(
                    url = item.pageUrl,
                    vcmId = currentVcmId,
                    currentTab = getCurrentTab()!!,
                    supportFragmentManager = supportFragmentManager,
                    activity = this,
                    source = backParam)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        ClickReportRepository.reportClick(this, KsMeasurementsManager.getClickItemForFabricatedPage(this.resources.getString(R.string.common_navbar), this.resources.getString(R.string.back_header)))
        if (tabsOrder.size > 0 && getCurrentTab() != null) {
            if (getCurrentTab()!!.fragments.size >= 1) {
                if (getCurrentTab()!!.id == "homepage" && tabsOrder.size == 1 && getCurrentTab()!!.fragments.size == 1) {
                    finish()
                } else {
                    if ((getCurrentTab()!!.id == "search") && getCurrentFragment() !is ShowPageFragment) {
                        getCurrentTab()!!.fragments.first().let { searchFragment ->
                            if ((searchFragment as? SearchIndexFragment)?.backPressed() == true) {
                                return
                            }
                        }
                    }

                    if (getCurrentTab()!!.id == "homepage") {
                        if (getCurrentTab()!!.fragments.size == 1) {
                            // The home root is not popped. Its index moves to the front of
                            // tabsOrder and the previous tab is selected. For example, [2, 0]
                            // becomes [0, 2], and the selection callback then shows tab 2 while
                            // the home stack is kept for later.
                            tabsOrder.add(0, getCurrentTab()!!.order)
                            tabsOrder.removeLast()
                            bottomNavigationView.selectedItemId = tabsOrder.last()
                        } else {
                            getCurrentTab()!!.fragments.removeLast()
                        }
                    } else { getCurrentTab()!!.fragments.removeLast() }

                    // An emptied stack drops its tab from history. isFromBack makes the selection
                    // below only move the highlight, for example [0, 1] with tab 1 emptied becomes
                    // [0].
                    if (getCurrentTab()!!.fragments.size == 0) {
                        tabsOrder.removeLast()
                        isFromBack = true
                        bottomNavigationView.selectedItemId = tabsOrder.last()
                    }

                    supportFragmentManager.beginTransaction().replace(R.id.fragment, getCurrentTab()!!.fragments.last()).commit()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * remove on an ArrayList<Int> in Kotlin removes the value rather than the index (removeAt
     * takes an index). For example, [0, 2, 1] with position 2 becomes [0, 1, 2].
     */
    private fun moveTabToLastOrder(position: Int) {
        if (tabsOrder.contains(position)) tabsOrder.remove(position)
        tabsOrder.add(position)
    }

    override fun onResume() {
        super.onResume()
        Utils.killPiP(this)
        // Phones are locked to portrait and tablets follow the sensor; landscape hides the
        // navigation bar again after resuming.
        requestedOrientation = if (Core.utils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideNavigationBar()
        }

        Log.d("appLifecycle",  "MainActivity onResume: ")
        Log.d("castCheck",  "MainActivity onResume cast state: ${CastManager.getSharedInstance(this).castState.value}")

        try {
            // On return from the player, a live selection is popped from tabsOrder and the
            // previous tab is reselected with isFromBack set, so only the highlight changes. For
            // example, [0, 3] with 3 as live becomes [0].
            if (isFromPlayer) {
                if (selectedTab.id == "live") {
                    this.isFromBack = true
                    tabsOrder.removeLast()
                }
                bottomNavigationView.selectedItemId = tabsOrder.last()
                isFromPlayer = false
            }

            // Mutes the lobby playback when the ringer switches to silent or vibrate
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                    try {
                        // Acts only on vibrate or silent ringer modes, and mutes the lobby only
                        // while one of its mute or unmute buttons is visible.
                        if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE || audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                            if (getCurrentFragment() is LobbyFragment) {
                                val unMuteClicked =
                                    (getCurrentFragment() as LobbyFragment?)?.unMuteBtn?.visibility == View.VISIBLE
                                val muteClicked =
                                    (getCurrentFragment() as LobbyFragment?)?.muteBtn?.visibility == View.VISIBLE
                                if (unMuteClicked || muteClicked) {
                                    (getCurrentFragment() as LobbyFragment?)?.mute()
                                }
                            }
                        }
                    } catch (e: Exception) { }
                }
            }
            val filter = IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION)
            registerReceiver(receiver, filter)
        } catch (e: Exception) { }
    }

    override fun onPause() {
        super.onPause()
        Log.d("appLifecycle", "MainActivity onPause: ")
        unregisterReceiver(receiver)
    }

    /**
     * Runs on key release and always passes the event on, so the system still changes the volume.
     * Volume down mutes the lobby when the music stream reaches 0 and un-mutes it otherwise;
     * volume up un-mutes when the mute button is visible.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val action = event?.action
        when (event?.keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_UP) {
                    // A failed audio-service lookup counts as volume 0. A null service gives null,
                    // which is not equal to 0 and so takes the un-mute branch.
                    if ((try { (getSystemService(AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(AudioManager.STREAM_MUSIC) } catch (e: Exception) { 0 }) != 0) {
                        try {
                            (getCurrentFragment() as LobbyFragment?)?.disableMute()
                        } catch (e: Exception) { }
                    } else if (getCurrentFragment() is LobbyFragment) {
                        if ((getCurrentFragment() as LobbyFragment?)?.unMuteBtn?.visibility == View.VISIBLE) {
                            (getCurrentFragment() as LobbyFragment?)?.mute()
                        }
                    }
                }
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (action == KeyEvent.ACTION_UP) {
                    if (getCurrentFragment() is LobbyFragment) {
                        if ((getCurrentFragment() as LobbyFragment?)?.muteBtn?.visibility == View.VISIBLE) {
                            (getCurrentFragment() as LobbyFragment?)?.disableMute()
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Asynchronous: a failed task is ignored, and only a non-empty token is saved under "fcmToken"
     * in the app's preferences file.
     */
    fun getFirebaseToken() {
        val fb = FirebaseMessaging.getInstance()
        fb.token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) return@addOnCompleteListener
            val token = task.result
            if (token.isNotEmpty()) {
                Core.utils.saveStringToPreferences(this, this.getString(R.string.shared_preferences_file_key), "fcmToken", token)
            }
            Log.d("firebaseCheck", "getFirebaseToken(" + token + ")")
        }
    }

    /**
     * Asks only on API 33 and above while the "askedForNotification" flag is unset. The flag is
     * saved only after a request is launched, so when permission is already granted the check
     * repeats on every create.
     */
    fun askNotificationPermission() {
        if (!Core.utils.getBoolFromPreferences(
                this,
                this.getString(R.string.shared_preferences_file_key),
                "askedForNotification",
                false
            )) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Log.d(
                    "notificationPermission",
                    "value = ${ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)} | should request = ${
                        shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }"
                )
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

                    Core.utils.saveBoolToPreferences(
                        this,
                        this.getString(R.string.shared_preferences_file_key),
                        "askedForNotification",
                        true
                    )
                }
            }
        }
    }

    /**
     * Reapplies the navigation-bar flags for the new orientation and rebinds the special
     * horizontal recycler, if it is on screen, so its items are laid out again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("checkOrientation", "onConfigurationChanged: ")
        val mRecyclerView = findViewById<RecyclerView>(R.id.special_horizontal_recycler)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> hideNavigationBar()
            else -> showNavigationBar()
        }
        mRecyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * The dialog cannot be dismissed without choosing. Login opens LoginActivity with the log-in
     * message type and calls the listener's default onLoginClicked 250 ms later on the current
     * thread's looper; cancel resumes the fragment that onItemClick paused.
     */
    fun openBlockContentDialog(vcmId: String) {
        val dialog = DialogBlockedContentFragment.newInstance(vcmId, object : DialogBlockedContentOnClickListener {
            override fun onLoginClicked(fragment: DialogBlockedContentFragment) {
                val bundle = bundleOf("messageType" to MessageType.LOG_IN_PAGE)
                startForResult.launch(Intent(this@MainActivity, LoginActivity::class.java).putExtras(bundle))
                Handler(Looper.myLooper()!!).postDelayed({
                    super.onLoginClicked(fragment)
                }, 250)
            }

            override fun onCancelClicked(fragment: DialogBlockedContentFragment) {
                super.onCancelClicked(fragment)
                Log.d("blockContent", "MainActivity onCancelClicked: ")
                getCurrentFragment()?.onResume()
            }
        })
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "dialog_tag")
    }
}
