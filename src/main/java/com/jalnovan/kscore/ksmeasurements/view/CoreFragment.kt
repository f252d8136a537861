/*
 * Base fragment exposing a CoreViewModel scoped to the fragment itself, not shared with its
 * activity.
 */
package com.jalnovan.kscore.ksmeasurements.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel

open class CoreFragment : Fragment() {
    val coreViewModel by viewModels<CoreViewModel>()
}
