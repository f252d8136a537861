/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.melbera.mako.ksplayer.Model

class KsPlayItemExternalSyntheticBackport0
