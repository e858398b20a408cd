/*
 * Lets the user pick a night mode from three containers that set 0, 1 or 2 on the view model and
 * apply it at once through AppManager.setNightMode. The initial selection comes from the stored
 * "night_mode" value.
 */
package com.ixviria.qxda.im.ui.setting

import android.os.Bundle
import com.prilara.im.app.AppManager
import com.prilara.im.base.BaseActivity
import com.prilara.im.base.util.throttleClick
import com.solnorio.android.common.SpUtils
import com.prilara.im.kit.BR
import com.ixviria.qixunda.im.R
import com.ixviria.qixunda.im.databinding.ActivitySelectThemeBinding
import com.ixviria.qxda.my.viewmodel.SettingViewModel

class SelectThemeAct :
    BaseActivity<SettingViewModel, ActivitySelectThemeBinding>(R.layout.activity_select_theme) {

    override val variableId = BR.viewModel

    override fun initData(savedInstanceState: Bundle?) {
        setTitleRes(R.string.title_theme)
        // Uses 0, the same value the system container sets, when nothing has been stored.
        mViewModel.nightMode.set(SpUtils.getInt("night_mode", 0))
        // Each tap updates the bound field and applies the mode immediately, with no separate save
        // step.
        mBinding.systemContainer.throttleClick {
            mViewModel.nightMode.set(0)
            AppManager.setNightMode(this, 0)
        }
        mBinding.darkContainer.throttleClick {
            mViewModel.nightMode.set(1)
            AppManager.setNightMode(this, 1)
        }
        mBinding.lightContainer.throttleClick {
            mViewModel.nightMode.set(2)
            AppManager.setNightMode(this, 2)
        }
    }
}
