/*
 * Attaches fragments built on BaseFragment and LoadingFragment to a Robolectric activity and
 * checks that their loading dialog opens and closes twice in a row, which fails if a show after a
 * dismissal brings no dialog back. For BaseFragment it also checks that the view model is bound
 * into the binding under variableId, and that a subclass of a concrete fragment still gets its
 * parent's view model type.
 */
package com.prilara.im.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.prilara.im.base.databinding.ActivityDemoBinding
import com.prilara.im.base.demo.DemoViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoadingDialogsTest {

    open class DemoFragment : BaseFragment<DemoViewModel, ActivityDemoBinding>(R.layout.activity_demo) {
        override val variableId: Int get() = BR.viewModel
        override fun initData() {}
    }

    class ChildDemoFragment : DemoFragment()

    class PlainLoadingFragment : LoadingFragment()

    /**
     * commitNow adds the fragment at once, and the looper run lets posted view work finish before
     * the test reads the fragment.
     */
    private fun <F : androidx.fragment.app.Fragment> attach(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun showsAndClosesTwice(show: () -> Unit, dismiss: () -> Unit) {
        repeat(2) {
            show()
            // The latest dialog is read after each call, so the second round checks whichever
            // dialog show opened then.
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            dismiss()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun baseFragmentBindsItsViewModelAndShowsItsLoadingTwice() {
        val fragment = attach(DemoFragment())
        assertSame(fragment.mViewModel, fragment.mBinding.viewModel)
        showsAndClosesTwice(fragment::showLoading, fragment::dismissLoading)
        // a fragment built on a concrete one gets the view model its parent names
        assertEquals(DemoViewModel::class.java, attach(ChildDemoFragment()).mViewModel.javaClass)
    }

    @Test
    fun loadingFragmentShowsItsLoadingTwice() {
        val fragment = attach(PlainLoadingFragment())
        showsAndClosesTwice(fragment::showLoading, fragment::dismissLoading)
    }
}
