/*
 * Drives sign-in and account state against one entitlements endpoint. An email is posted first,
 * and only an accepted address is kept for the following PIN post; a matching PIN builds a User
 * that is written to shared preferences and published through UserManager. Other calls refresh the
 * signed-in user's transaction, poll a given URL for actions, and log out. Another restores a
 * saved user at startup, falling back to an account id kept in a second preferences file. Every
 * network outcome, including errors, reaches the caller only through the optional loginCallback,
 * so it must be set before calling to see any result.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import android.util.ArrayMap
import android.util.Log

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.Transaction
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.R
import com.jalnovan.twelvePlusCore.model.GDTAction
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import com.jalnovan.twelvePlusCore.model.LoginCallback
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.PostType

import org.json.JSONArray
import org.json.JSONObject

/**
 * entitlements is the URL that every POST in this class is sent to; callGDT instead requests the
 * URL it is given.
 */
class LoginManager(val entitlements: String, var loginCallback: LoginCallback? = null) {
    /**
     * Holds the address from the last processMail that returned caseId 1. processPin sends it, so
     * a successful email step must come first or the PIN is posted with an empty address;
     * prepareURL also uses it as its default mail.
     */
    private var _mail: String = ""
    fun processMail(context: Context, mail: String) {
        // The short keys and their values are sent exactly as written; appVersion, deviceId and
        // appId from Core.appData go with each signup request.
        var postParams: MutableMap<String, String> = ArrayMap()
        postParams["et"] = "eas"
        postParams["va"] = "signup"
        postParams["eu"] = mail
        postParams["vr"] = Core.appData.appVersion
        postParams["du"] = Core.appData.deviceId
        postParams["da"] = Core.appData.appId
        Core.networkManager.post(
            type = PostType.RAW,
            url = entitlements,
            context = context,
            postParams = postParams,
            callback = object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    super.onSuccess(response)
                    Log.d("checkResend", "url = $entitlements and response = $response")
                    val caseId: Int = Core.utils.getJsonIntValue(response, "caseId")
                    var message: String = mail
                    // caseId 1 is the only accepted result. Any other value is a failure, and the
                    // server's hebrewDescription is shown instead of the address.
                    if (caseId != 1) {
                        message = Core.utils.getJsonStringValue(
                            response,
                            "hebrewDescription"
                        )
                        // A blank description falls back to the fixed error text, so on this path
                        // the callback never gets an empty message.
                        message =
                            if (message.isBlank()) "אירעה שגיאה במערכת נסה שנית מאוחר יותר" else message
                    } else {
                        // Stored only on success, so a rejected address cannot replace one that
                        // was accepted earlier.
                        _mail = mail
                    }
                    // On success the message is the address itself, so callers receive caseId 1
                    // together with the mail they sent.
                    loginCallback?.onEmailResponse(caseId, message)
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    // -1 is passed for a network error in place of a server caseId.
                    loginCallback?.onEmailResponse(-1, "אירעה שגיאה במערכת נסה שנית מאוחר יותר")
                }

            })
    }

    fun processPin(context: Context, pin: String) {
        var postParams: MutableMap<String, String> = ArrayMap()
        postParams["et"] = "cv"
        postParams["va"] = "signup"
        // Uses the stored address rather than a parameter, so this depends on an earlier
        // successful processMail.
        postParams["eu"] = _mail
        postParams["vc"] = pin
        postParams["vr"] = Core.appData.appVersion
        postParams["da"] = Core.appData.appId
        postParams["du"] = Core.appData.deviceId
        Core.networkManager.post(
            type = PostType.RAW,
            url = entitlements,
            context = context,
            postParams = postParams,
            callback = object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    super.onSuccess(response)
                    val caseId: Int = Core.utils.getJsonIntValue(response, "caseId")
                    if (caseId == 1) {
                        val name = Core.utils.getJsonStringValue(response, "name")
                        val accountId = Core.utils.getJsonStringValue(response, "accountId")
                        val user = User(accountId, _mail, name)
                        // Saving with setUser true publishes the user to UserManager before
                        // getHistory runs and before onUser fires.
                        saveUser(context, user, true)
                        Core.historyManager.getHistory(context)
                        loginCallback?.onUser(user)
                    } else {
                        var message: String
                        message = Core.utils.getJsonStringValue(response, "hebrewDescription")
                        message =
                            if (message.isBlank()) "אירעה שגיאה במערכת נסה שנית מאוחר יותר" else message
                        // Failures report the server's caseId with its description, or the fixed
                        // text when that is blank.
                        loginCallback?.onPinError(caseId, message)
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    loginCallback?.onPinError(-1, "אירעה שגיאה במערכת נסה שנית מאוחר יותר")
                }

            })
    }

    /**
     * setUser decides whether the saved user is also re-published to UserManager; by default only
     * preferences are updated.
     */
    fun callGDS(
        context: Context,
        setUser: Boolean = false,
    ) {
        var postParams: MutableMap<String, String> = ArrayMap()
        postParams["et"] = "gds"
        postParams["da"] = Core.appData.appId
        postParams["du"] = Core.appData.deviceId
        // With no signed-in account an empty id is sent, and the request is still made.
        postParams["dac"] = UserManager.getAccountIdOrNull() ?: ""
        Core.networkManager.post(
            type = PostType.RAW,
            url = entitlements,
            context = context,
            postParams = postParams,
            callback = object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    super.onSuccess(response)
                    val user = UserManager.user.value
                    // With no user, or an empty one, the response is ignored, nothing is saved,
                    // and an empty Transaction is reported.
                    if (user == null || !user.isNotEmpty()) {
                        loginCallback?.onTransaction(Transaction(JSONObject()))
                    } else {
                        // Mutates the user object held by UserManager; saveUser below persists the
                        // new timestamp.
                        user.lastGdsRequestDate = System.currentTimeMillis()
                        val transArr = Core.utils.getJsonArray(response, "transaction")
                        // Only the first entry of the transaction array is used. An empty array,
                        // or a first entry that is not a JSONObject, yields an empty Transaction;
                        // for [{a},{b}] only {a} is kept.
                        val transaction = if (Utils.isNotEmpty(transArr)) {
                            val transObj = transArr[0] as? JSONObject
                            if (transObj == null) Transaction(JSONObject()) else Transaction(transObj)
                        } else Transaction(JSONObject())
                        UserManager.setTransaction(transaction)

                        saveUser(context, user, setUser)
                        loginCallback?.onTransaction(transaction)
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    super.onError(messageType, showMessage)
                    loginCallback?.onTransaction(Transaction(JSONObject()))
                }

            })
    }

    /**
     * gdt is a URL template: prepareURL fills its placeholders with the stored mail and an empty
     * pin before the GET.
     */
    fun callGDT(context: Context, gdt: String) {
        val url = prepareURL(gdt)
        Core.networkManager.get(
            url = url,
            context = context,
            callback = object : HttpResponseCallback {
                override fun onSuccess(response: JSONArray) {
                    super.onSuccess(response)
                    if (Utils.isNotEmpty(response)) {
                        // onGDT fires once per array element, in order, so a three-object response
                        // gives three callbacks; only an empty array or an error gives a single
                        // NONE.
                        for (i in 0 until response.length()) {
                            val obj = response[i] as JSONObject
                            val action: String? =
                                Core.utils.getJsonStringValue(obj, "action")
                            // Matching is exact and case-sensitive, so "gds" or any other value
                            // maps to NONE.
                            if (action == "GDS") loginCallback?.onGDT(GDTAction.GDS)
                            else if (action == "NSO") loginCallback?.onGDT(GDTAction.NSO)
                            else loginCallback?.onGDT(GDTAction.NONE)
                        }
                    } else loginCallback?.onGDT(GDTAction.NONE)
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    loginCallback?.onGDT(GDTAction.NONE)
                }
            })
    }

    /**
     * Local data is cleared and UserManager reset before the request, so the device is signed out
     * locally even if the server call fails; onLogOut only reports the server's answer.
     */
    fun logout(context: Context) {
        deleteUser(context, true)
        var postParams: MutableMap<String, String> = ArrayMap()
        postParams["et"] = "nso"
        postParams["du"] = Core.appData.deviceId
        Core.networkManager.post(
            type = PostType.RAW,
            url = entitlements,
            context = context,
            postParams = postParams,
            callback = object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    // Only caseId 1 counts as a confirmed logout.
                    val caseId = Core.utils.getJsonIntValue(response, "caseId")
                    loginCallback?.onLogOut(caseId == 1)
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    loginCallback?.onLogOut(false)
                }

            })
    }

    // Fills the %XX% placeholders of the url with the current mail, pin, app and account values
    fun prepareURL(url: String, mail: String = _mail, pin: String = ""): String =
        url.replace("%EU%", mail)
            .replace("%VR%", Core.appData.appVersion)
            .replace("%DU%", Core.appData.deviceId)
            .replace("%DA%", Core.appData.appId)
            .replace("%VC%", pin)
            .replace("%DAC%", UserManager.getAccountIdOrNull() ?: "")

    /**
     * An empty user is written as an empty string rather than its toString, which loadUser reads
     * as no saved user. With setUser the user is also published to UserManager, even when it is
     * empty.
     */
    fun saveUser(context: Context, user: User, setUser: Boolean = false) {
        if (user.isNotEmpty())
            Core.utils.saveStringToPreferences(
                context,
                context.getString(R.string.shared_preferences_file_key),
                "user",
                user.toString()
            )
        else
            Core.utils.saveStringToPreferences(
                context,
                context.getString(R.string.shared_preferences_file_key), "user", ""
            )
        if (setUser) UserManager.setUser(user)
    }

    fun loadUser(context: Context) {
        val userString: String =
            Core.utils.getStringFromPreferences(
                context,
                context.getString(R.string.shared_preferences_file_key),
                "user"
            )
        // A blank stored value means no saved session. On TV an empty User is reported at once;
        // other platforms try to recover an account id from the older preferences file.
        if (userString.isBlank()) {
            if (Core.appData.platform == Platform.TV) {
                loginCallback?.onUser(User())
            } else {
                val accountID = getOldAccountId(context)
                if (accountID.isBlank()) loginCallback?.onUser(User())
                else {
                    var postParams: MutableMap<String, String> = ArrayMap()
                    // Only the account id and device id are sent; the reply's name and email
                    // rebuild the user.
                    postParams["et"] = "gup"
                    postParams["dac"] = accountID
                    postParams["du"] = Core.appData.deviceId
                    Core.networkManager.post(
                        type = PostType.RAW,
                        url = entitlements,
                        context = context,
                        postParams = postParams,
                        callback = object : HttpResponseCallback {
                            override fun onSuccess(response: JSONObject) {
                                val name = Core.utils.getJsonStringValue(response, "name")
                                val email = Core.utils.getJsonStringValue(response, "email")
                                val pushTags = Core.utils.getJsonStringValue(response, "pushTags")
                                // A blank pushTags stores removePushTag with the update flag
                                // false; otherwise pushTag is stored with the flag true. Both are
                                // written whether or not a user is recovered.
                                if(pushTags.isBlank()) {
                                    Core.utils.saveStringToPreferences(context,context.getString(R.string.shared_preferences_file_key),"FirebaseTopic",Core.appData.removePushTag)
                                    Core.utils.saveBoolToPreferences(context,context.getString(R.string.shared_preferences_file_key),"shouldUpdateFirebaseTopic",false)
                                }else {
                                    Core.utils.saveStringToPreferences(context,context.getString(R.string.shared_preferences_file_key),"FirebaseTopic",Core.appData.pushTag)
                                    Core.utils.saveBoolToPreferences(context,context.getString(R.string.shared_preferences_file_key),"shouldUpdateFirebaseTopic",true)
                                }
                                // Blank name and blank email together count as no account. A
                                // recovered user is published to UserManager, but this method does
                                // not write it to preferences.
                                if (name.isBlank() && email.isBlank()) loginCallback?.onUser(User())
                                else {
                                    val user = User(accountID, email, name)
                                    UserManager.setUser(user)
                                    loginCallback?.onUser(user)
                                }
                            }

                            override fun onError(messageType: Int, showMessage: Boolean) {
                                loginCallback?.onUser(User())
                            }

                        })
                }
            }
        } else {
            try {
                // A stored string that is not valid JSON, or for which User throws, falls back to
                // an empty User instead of failing startup.
                val user = User(jsonObject = JSONObject(userString))
                UserManager.setUser(user)
                loginCallback?.onUser(user)
            } catch (ex: Exception) {
                loginCallback?.onUser(User())
            }
        }
    }
    /**
     * Reads the account id from a separate preferences file; loadUser treats a blank result as no
     * old account.
     */
    fun getOldAccountId(context: Context) : String {
        return Core.utils.getStringFromPreferences(context,"mako-uid-preferences","accountID")
    }
    /**
     * Writes an empty user first, which also resets UserManager when setUser is true. It then
     * removes both the user key and the old account id, so loadUser finds neither on the next
     * start.
     */
    fun deleteUser(context: Context, setUser: Boolean) {
        saveUser(context, User(), setUser)
        Core.utils.removeFromPreferences(
            context,
            context.getString(R.string.shared_preferences_file_key),
            "user"
        )
        Core.utils.removeFromPreferences(
            context,
            "mako-uid-preferences",
            "accountID"
        )
    }
}
