package com.jalnovan.twelvePlusCore.model

import com.jalnovan.kscore.ksplayer.helpers.PlayerHttpResponseCallback

/** The core library's response callback is the player library's one. */
typealias HttpResponseCallback = PlayerHttpResponseCallback
