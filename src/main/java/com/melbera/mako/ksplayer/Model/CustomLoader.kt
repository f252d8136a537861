/*
 * Holds a resource id, width and height, each defaulting to 0.
 */
package com.melbera.mako.ksplayer.Model

class CustomLoader(val resId: Int = 0, val width: Int = 0, val height: Int = 0)
