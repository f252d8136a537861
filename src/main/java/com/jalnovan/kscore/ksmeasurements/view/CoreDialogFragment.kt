/*
 * Base dialog that gives subclasses a CoreViewModel scoped to this dialog's own lifecycle.
 */
package com.jalnovan.kscore.ksmeasurements.view

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.viewModels
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel

open class CoreDialogFragment : AppCompatDialogFragment() {
    val viewModel by viewModels<CoreViewModel>()
}
