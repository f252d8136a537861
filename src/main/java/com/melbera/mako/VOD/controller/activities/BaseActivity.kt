/*
 * Each resume makes this activity the application's current activity, which a MyApplication
 * restart launches from.
 */
package com.melbera.mako.VOD.controller.activities

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity: AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        (application as? MyApplication)?.currentActivity = this
    }
}
