package com.ixviria.qxda.my.viewmodel

import androidx.databinding.ObservableInt
import com.prilara.im.base.BaseViewModel2

/** The settings pickers' state: the checked night mode (0 system, 1 dark, 2 light). */
class SettingViewModel : BaseViewModel2() {
    val nightMode = ObservableInt()
}
