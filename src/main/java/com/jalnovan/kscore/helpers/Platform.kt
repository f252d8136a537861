/*
 * Fixed platform identifier strings for mobile, tablet and smart TV.
 */
package com.jalnovan.kscore.helpers

object Platform {
    val MOBILE = "mobile"

    val TABLET = "tablet"

    val TV = "smart_tv"
}
