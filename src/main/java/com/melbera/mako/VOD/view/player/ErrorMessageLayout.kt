/*
 * An in-player error overlay that inflates its layout, routes its close, exit and ok buttons to
 * its own onClick, and shows a different icon, title and button set for the type passed to
 * buildPage. buildPage must run before any click, because it assigns the listener that onClick
 * calls. The general, network and geo-location pages also call the view model: getCustomPage with
 * a tag from string resources while domoPageView is null, otherwise reportPv. After a handled
 * click, clearPage hides the icon and buttons.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.helpers.MessageType

class ErrorMessageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Looked up lazily on first use, after init has inflated the layout; they stay null if the
     * layout lacks the id, so each use goes through a safe call.
     */
    private val closeBtn: ImageView? by lazy { findViewById<ImageView>(R.id.close_btn) }
    private val exitBtn: MaterialButton? by lazy { findViewById<MaterialButton>(R.id.exit_btn) }
    private val okBtn: MaterialButton? by lazy { findViewById<MaterialButton>(R.id.ok_btn) }
    private val icon: ImageView? by lazy { findViewById<ImageView>(R.id.icon) }

    private val errorMessageTitle: TextView? by lazy { findViewById<TextView>(R.id.title) }
    /**
     * Assigned only in buildPage; a click before buildPage throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var errorListener: ErrorListener
    /**
     * Set by the continue-watching page and reset after its ok click; it decides whether ok means
     * continue or retry.
     */
    private var continueWatching = false
    /**
     * Kept so the ok button can pass the same type back through tryAgain.
     */
    private var errorType = 0

    /**
     * Resolved on first use from the view tree's owner; the !! throws if the view is not attached
     * to a tree with a ViewModelStoreOwner, so the pages that read it must be built after
     * attachment.
     */
    val viewModel: CoreViewModel by lazy {
        ViewModelProvider(ViewTreeViewModelStoreOwner.get(this)!!)[CoreViewModel::class.java]
    }

    init {
        // Must come before the listener wiring, since the lazy lookups below need the inflated
        // children.
        inflate(context, R.layout.error_message, this)
        closeBtn?.let {
            it.setOnClickListener(this)
        }
        exitBtn?.let {
            it.setOnClickListener(this)
        }
        okBtn?.let {
            it.setOnClickListener(this)
        }

    }

    fun buildPage(errorType: Int, errorListener: ErrorListener) {
        this.errorListener = errorListener
        this.errorType = errorType
        // PLAYER_NETWORK_ERROR and GENERAL_NETWORK_ERROR share the network page, and
        // UNKNOWN_ERROR, GENERAL_DATA_ERROR and any unlisted type get the general page.
        when (errorType) {
            MessageType.GEO_LOCATION_ERROR -> {
                buildGeoLocationError()
            }

            MessageType.PLAYER_NETWORK_ERROR -> {
                buildNetworkError()
            }

            MessageType.GENERAL_NETWORK_ERROR -> {
                buildNetworkError()
            }

            MessageType.UNKNOWN_ERROR -> {
                buildGeneralError()
            }

            MessageType.GENERAL_DATA_ERROR -> {
                buildGeneralError()
            }

            MessageType.PLAYER_CONTINUE_WATCHING_ERROR -> {
                buildContinueWatchingMessage()
            }

            else -> {
                buildGeneralError()
            }
        }

    }

    private fun buildContinueWatchingMessage() {
        errorMessageTitle?.let {
            it.text = "להמשיך בצפייה"
        }
        icon?.let {
            it.visibility = GONE
        }
        okBtn?.let {
            it.visibility = VISIBLE
            it.text = "כן"
        }
        exitBtn?.let {
            it.visibility = VISIBLE
        }
        // Makes the next ok click call continueWatching instead of checking the network and
        // retrying.
        continueWatching = true
    }

    private fun buildGeneralError() {
        icon?.let { _icon ->
            _icon.visibility = VISIBLE
            _icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.no_connection_icon, null))
        }
        errorMessageTitle?.let {
            it.text = "נתקלנו בבעיה"
        }

        okBtn?.let { _ok ->
            _ok.visibility = VISIBLE
        }
        exitBtn?.visibility = GONE
        okBtn?.let { _ok ->
            _ok.text = "נסה שוב"
        }
        // The view model is asked for the error-page tag only while domoPageView is null;
        // otherwise reportPv is called instead.
        if (viewModel.domoPageView == null) {
            val error_page_tag = resources.getString(R.string.error_page_tag)
            viewModel.getCustomPage(context, error_page_tag)
        } else {
            viewModel.reportPv(context)
        }

    }

    private fun buildNetworkError() {
        icon?.let { _icon ->
            _icon.visibility = VISIBLE
            _icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.no_connection_icon, null))
        }
        errorMessageTitle?.let {
            it.text = "נתקלנו בבעיית תקשורת"
        }

        okBtn?.let { _ok ->
            _ok.visibility = VISIBLE
        }
        exitBtn?.visibility = GONE
        okBtn?.let { _ok ->
            _ok.text = "נסה שוב"
        }
        if (viewModel.domoPageView == null) {
            val networkError_page_tag = resources.getString(R.string.network_error_page_tag)
            viewModel.getCustomPage(context, networkError_page_tag)
        } else {
            viewModel.reportPv(context)
        }


    }

    private fun buildGeoLocationError() {
        icon?.let { _icon ->
            _icon.visibility = VISIBLE
            _icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.error_abroad, null))
        }
        errorMessageTitle?.let {
            it.text = "הצפייה חסומה באזורך"
        }

        // Both ok and exit are hidden, so on this page only the close button can dismiss it.
        okBtn?.let { _ok ->
            _ok.visibility = GONE
        }
        exitBtn?.visibility = GONE
        if (viewModel.domoPageView == null) {
            val geo_error_page_tag = resources.getString(R.string.geographic_error_page_tag)
            viewModel.getCustomPage(context, geo_error_page_tag)
        } else {
            viewModel.reportPv(context)
        }

    }

    override fun onClick(v: View?) {
        when (v) {
            closeBtn -> {
                clearPage()
                errorListener.closeErrorView()
            }
            exitBtn -> {
                clearPage()
                errorListener.closeErrorView()
            }
            okBtn -> {
                // The listener is notified first, then the flag is cleared, so a later page built
                // for a retry starts in retry mode.
                if (continueWatching) {
                    errorListener.continueWatching()
                    continueWatching = false
                    clearPage()
                } else {
                    // Without Wi-Fi or cellular the click does nothing and the page stays up,
                    // letting the user tap again.
                    if (isNetworkAvailable()) {
                        errorListener.tryAgain(errorType)
                        clearPage()
                    }
                }

            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network or no capabilities for it; only Wi-Fi and
        // cellular count, so a network with neither transport returns false.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * Leaves the title text and close button untouched; buildPage sets visibility again for
     * whichever page it builds next.
     */
    private fun clearPage() {
        icon?.let {
            it.visibility = GONE
        }
        exitBtn?.let {
            it.visibility = GONE
        }
        okBtn?.let {
            it.visibility = GONE
        }
    }
}
