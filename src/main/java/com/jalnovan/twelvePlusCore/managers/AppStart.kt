/*
 * Drives the app start sequence: building it loads the user, and the LoginManager reports back
 * through onUser, onGDT and onTransaction. onUser settles the user group, starts the GDT call and
 * loads history, and the GDT result then decides whether a GDS call, a logout or nothing more
 * follows. Three flags (login, loadHistory, finishUserGroup) mark finished branches, and each
 * place that sets one checks didFinishAppStart and calls onAppStartFinish once all three are true.
 * Replies may arrive in any order, so each branch must set its flag on both success and error or
 * start never completes.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.Transaction
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.AppStartCallback
import com.jalnovan.twelvePlusCore.model.GDTAction
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import com.jalnovan.twelvePlusCore.model.LoginCallback
import org.json.JSONObject

class AppStart(
    val context: Context,
    val userGroup: String,
    val gdt: String,
    entitlements: String,
    val gdsValidDays: Long,
    val callback: AppStartCallback) : LoginCallback {

    /**
     * Set by the GDT paths, by onTransaction, or by the history reload that follows a logout.
     */
    var login = false
    var loadHistory = false
    // App start is done once login, history and user group have all finished
    val didFinishAppStart: Boolean
        get() {
            return login && loadHistory && finishUserGroup
        }
    private var finishUserGroup = false

    private val loginManager :LoginManager = LoginManager(entitlements, this)

    override fun onUser(user: User) {
        // Subscribers skip the user-group fetch; for others, fetchUserGroup sets finishUserGroup
        // when the request finishes or fails.
        if (user.hasSubscription) {
            finishUserGroup = true
        } else {
            fetchUserGroup()
        }
        callGDT()
        getHistory()
    }

    override fun onGDT(action: GDTAction) {
        super.onGDT(action)
        when(action) {
            GDTAction.GDS -> {
                if (UserManager.isUserExist()) {
                    // With a stored user, login stays false here; onTransaction is the shown
                    // callback that later sets it.
                    callGDS()
                } else {
                    login = true
                    if (didFinishAppStart) {
                        callback.onAppStartFinish()
                    }
                }
            }
            GDTAction.NSO -> {
                // After logout, history is reloaded with fromGDT true, so its completion sets
                // login rather than loadHistory.
                loginManager.logout(context)
                getHistory(true)
            }
            GDTAction.NONE -> {
                if (UserManager.isUserExist()) {
                    // GDS is considered again only for subscribers or when no GDS date is stored;
                    // otherwise login completes at once.
                    if (UserManager.user.value?.hasSubscription == true || UserManager.getLastGdsRequestDateOrZero() == 0L) {
                        val cd = System.currentTimeMillis()
                        // The gap is in milliseconds from currentTimeMillis and is compared with
                        // gdsValidDays as given. With no stored date the gap is the whole current
                        // epoch time, far above any small gdsValidDays, so GDS is called.
                        if ((cd - UserManager.getLastGdsRequestDateOrZero()) > gdsValidDays) {
                            callGDS()
                        } else {
                            login = true
                            if (didFinishAppStart) {
                                callback.onAppStartFinish()
                            }
                        }
                    } else {
                        login = true
                        if (didFinishAppStart) {
                            callback.onAppStartFinish()
                        }
                    }
                } else {
                    login = true
                    if (didFinishAppStart) {
                        callback.onAppStartFinish()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onTransaction(transaction: Transaction) {
        login = true
        // A non-empty transaction clears the stored user group to an empty string.
        if (transaction.isNotEmpty) {
            UserManager.userGroup = ""
        }
        if (didFinishAppStart) {
            callback.onAppStartFinish()
        }
    }

    private fun loadUser() {
        loginManager.loadUser(context)
    }

    private fun callGDT() {
        loginManager.callGDT(context, gdt)
    }

    private fun callGDS() {
        loginManager.callGDS(context)
    }

    /**
     * With fromGDT true, completion sets login instead of loadHistory. Success and error both
     * count as finished, so start never blocks on history.
     */
    private fun getHistory(fromGDT: Boolean = false) {
        Core.historyManager.getHistory(context, object : HttpResponseCallback{
            override fun onSuccess() {
                // Success is posted to the main looper before flags change, while onError below
                // updates them on whatever thread calls it.
                Handler(Looper.getMainLooper()).post {
                    try {
                        if (fromGDT) {
                            login = true
                        } else  {
                            loadHistory = true
                        }
                        if (didFinishAppStart) {
                            callback.onAppStartFinish()
                        }
                    } catch (e: Exception) {}
                }
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                if (fromGDT) {
                    login = true
                } else {
                    loadHistory = true
                }
                if(didFinishAppStart){
                    callback.onAppStartFinish()
                }
            }
        })
    }

    private fun fetchUserGroup() {
        if (!userGroup.isBlank()) {
            // The %DEVICE_ID% placeholder in the configured URL is replaced with the device id.
            val url = userGroup.replace("%DEVICE_ID%", Core.appData.deviceId)
            Core.networkManager.get(url, context, object: HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    UserManager.userGroup = Core.utils.getJsonStringValue(response, "userGroup")
                    finishUserGroup = true
                    if (didFinishAppStart) {
                        callback.onAppStartFinish()
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    super.onError(messageType, showMessage)
                    // Failure still counts as finished, so start does not stall on the user group.
                    finishUserGroup = true
                    if (didFinishAppStart) {
                        callback.onAppStartFinish()
                    }
                }
            }, 2000)
        } else {
            // With a blank URL there is nothing to fetch, so the group step is done at once.
            finishUserGroup = true
        }
    }

    /**
     * Placed last because Kotlin runs initializers in order, so loginManager and the flags exist
     * before loadUser can trigger callbacks.
     */
    init {
        loadUser()
    }
}
