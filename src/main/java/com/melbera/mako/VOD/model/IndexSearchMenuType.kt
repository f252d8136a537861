/*
 * Four kinds of entry that IndexSearchMenuItem can carry.
 */
package com.melbera.mako.VOD.model

enum class IndexSearchMenuType {
    Tab, TabTitle, Genre, Skeleton
}
