/*
 * Binds the profile row of the settings list: it wires the login and account buttons to the
 * settings click listener, then picks a signed-in or signed-out layout from the current value of
 * UserManager.user. Each bind sets the visibility of the login button, the account button and the
 * account name again, so a recycled holder doesn't keep its previous state.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.LoginType
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.kscore.user.UserManager

class ProfileVH(itemView: View) : SettingsBaseItemVH(itemView) {
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)!!
    private val login: TextView = itemView.findViewById(R.id.login)!!
    private val accountName: TextView = itemView.findViewById(R.id.account_name)!!
    private val goToAccount: ImageView = itemView.findViewById(R.id.my_account_btn)!!
    override fun bind(settingItem: SettingsObject, settingsClickListener: SettingsClickListener) {
        accountName.text = "שם משתמש"
        // The click helper takes two tags from string resources, the page tag and the control tag,
        // and the lambda then forwards LoginType.LOGIN to the listener.
        login.setOnKsClickListener(
            login.resources.getString(R.string.profile_page_tag),
            login.resources.getString(R.string.profile_page_login_tag)
        ) {
            settingsClickListener.onLoginButtonClicked(LoginType.LOGIN)
        }
        goToAccount.setOnKsClickListener(
            login.resources.getString(R.string.profile_page_tag),
            login.resources.getString(R.string.profile_page_my_account_tag)
        ) {
            settingsClickListener.onLoginButtonClicked(LoginType.MY_ACCOUNT)
        }
        // This is true only when the user value is non-null and isNotEmpty() returns true, so a
        // null user goes to the signed-out branch.
        if(UserManager.user.value?.isNotEmpty() == true){
            avatar.setImageResource(R.drawable.avatar)
            goToAccount.visibility = View.VISIBLE
            // INVISIBLE keeps the login button's space in the layout, while GONE would collapse
            // it.
            login.visibility = View.INVISIBLE
            // orEmpty turns a null user name into "", so both a null name and a blank name get the
            // greeting without a name.
            val userName = UserManager.user.value?.userName.orEmpty()
            accountName.text =
                if(userName.isNotBlank()) {
                    "שלום, $userName"
                } else {
                    "שלום לך"
                }
            accountName.visibility = View.VISIBLE
        } else {
            avatar.setImageResource(R.drawable.avatar_white)
            goToAccount.visibility = View.GONE
            login.visibility = View.VISIBLE
            // The account name is GONE here, so the default text set at the top of bind never
            // shows to a signed-out user.
            accountName.visibility = View.GONE
        }

    }

}
