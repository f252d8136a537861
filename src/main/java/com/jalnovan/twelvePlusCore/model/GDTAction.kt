/*
 * Closed set of three action constants, whose ordinals follow the order they are declared in.
 */
package com.jalnovan.twelvePlusCore.model

enum class GDTAction {
    NONE,
    GDS,
    NSO
}
