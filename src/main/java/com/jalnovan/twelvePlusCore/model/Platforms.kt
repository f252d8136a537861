/*
 * Marker annotation with no members, kept in source only, not compiled output.
 */
package com.jalnovan.twelvePlusCore.model

@Retention(AnnotationRetention.SOURCE)
annotation class Platforms
