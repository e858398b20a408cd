/*
 * Hosts a subclass's data-binding layout inside a shared base layout and drives what is shown from
 * a ViewModel. onCreate gets the ViewModel from ViewModelProvider, using the class from the second
 * type argument. It puts the ViewModel on the base binding, subscribes to its LiveData events,
 * then inflates the content stub and binds the ViewModel into it before the subclass hooks run.
 * UI-state events switch between lazily inflated empty, search-empty and error layouts and the
 * content view, or mDataShowView when one is set. Other events show toasts, shift the content
 * below a top bar, start activities, set results or finish the activity.
 */
package com.prilara.im.base.mvvm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.prilara.im.base.R
import com.prilara.im.base.databinding.BaseActivityBinding
import com.prilara.im.base.ktx.putExtraValue
import com.prilara.im.base.model.FinishEvent
import com.prilara.im.base.model.SetResultEvent
import com.prilara.im.base.model.StartActivityEvent
import com.prilara.im.base.model.ToastEvent
import com.prilara.im.base.model.TopMarginEvent
import com.prilara.im.base.model.UiState
import com.prilara.im.base.model.UiStateType
import com.prilara.im.base.util.ToastUtils
import com.prilara.im.base.util.typeArgumentOf
import com.prilara.im.base.viewmodel.BaseVMViewModel

/**
 * 支持ViewModel的基类Activity
 * 封装了MVVM架构的通用功能：状态管理、事件处理等
 */
abstract class BaseVMActivity<V: ViewDataBinding, VM: BaseVMViewModel>: BaseActivity() {

    //用于展示的DataBinding对象
    protected lateinit var mDataBind: V

    //当前页面控制使用的ViewModel
    lateinit var mViewModel: VM

    //主内容区域View
    private var inflatedView: View? = null

    //数据展示View，设置后状态切换时代替主内容区域View控制显隐
    var mDataShowView: View? = null

    //使用懒加载初始化Binding
    private val bindingLazy: BaseActivityBinding by lazy {
        // The first read of binding calls setContentView, so the base layout becomes the window
        // content at that moment. In onCreate this happens at the binding.viewModel assignment,
        // after initViewModel.
        DataBindingUtil.setContentView<BaseActivityBinding>(this, R.layout.activity_base).also {
            it.lifecycleOwner = this
        }
    }

    //基础布局绑定
    private val binding get() = bindingLazy

    //获取当前泛型类的class对象ViewModel的class
    // Index 0 is V and index 1 is VM.
    private val viewModelClass: Class<VM> get() = typeArgumentOf(javaClass, BaseVMActivity::class.java, 1)

    //填充内容视图
    private fun inflateContentView() {
        // The guard keeps the content from being inflated twice, and the layout resource has to be
        // set on the stub before inflate. mDataBind is assigned only here, so reading it before
        // this point in onCreate throws.
        if (!binding.contentStub.isInflated) {
            binding.contentStub.viewStub?.layoutResource = getLayoutId()
            inflatedView = binding.contentStub.viewStub?.inflate()?.also { view ->
                mDataBind = DataBindingUtil.bind<V>(view)!!.also {
                    // With a lifecycle owner, LiveData expressions in the content layout refresh
                    // by themselves while the activity is active.
                    it.lifecycleOwner = this
                    // getVariableId must return the id of the layout variable that should receive
                    // mViewModel.
                    it.setVariable(getVariableId(), mViewModel)
                }
            }
        }
    }

    //初始化ViewModel
    private fun initViewModel() {
        // The provider is scoped to this activity, so a recreated activity gets back the same
        // ViewModel instance.
        mViewModel = ViewModelProvider(this)[viewModelClass]
    }

    /**
     * Inflates the error layout once, using getErrorLayoutId, then shows it in place of the data
     * view.
     */
    private fun showErrorLayout() {
        if(!binding.errorStub.isInflated) {
            binding.errorStub.viewStub?.layoutResource = getErrorLayoutId()
            binding.errorStub.viewStub?.inflate()
        }
        binding.errorStub.root.visibility = View.VISIBLE
        (mDataShowView ?: inflatedView)?.visibility = View.GONE
    }

    //处理UI状态
    private fun handleUiState(uiState: UiState) {
        // Every state except loading first hides all state layouts, so at most one of them stays
        // visible. For example, EMPTY after NET_ERROR hides the error layout and then shows the
        // empty one.
        when (uiState.type) {
            UiStateType.BASE_SHOW_DATA_EMPTY -> {
                hideStateLayouts()
                // Inflated only the first time this state occurs; after that the existing view is
                // reused.
                if (!binding.emptyStub.isInflated) {
                    binding.emptyStub.viewStub?.layoutResource = getEmptyLayoutId()
                    binding.emptyStub.viewStub?.inflate()
                }
                // Each empty state with a message shows it; one without keeps the current text.
                binding.emptyStub.root?.findViewById<TextView>(R.id.tv_empty_text)?.let { textView ->
                    uiState.message?.let { textView.text = it }
                }
                // When mDataShowView is set, only that view is hidden, so the rest of the content
                // stays on screen.
                binding.emptyStub.root.visibility = View.VISIBLE
                (mDataShowView ?: inflatedView)?.visibility = View.GONE
            }
            UiStateType.BASE_SHOW_SEARCH_DATA_EMPTY -> {
                hideStateLayouts()
                if (!binding.searchEmptyStub.isInflated) {
                    binding.searchEmptyStub.viewStub?.layoutResource = getSearchEmptyLayoutId()
                    binding.searchEmptyStub.viewStub?.inflate()
                }
                binding.searchEmptyStub.root.visibility = View.VISIBLE
                (mDataShowView ?: inflatedView)?.visibility = View.GONE
            }
            UiStateType.BASE_SHOW_SERVICE_ERROR -> {
                hideStateLayouts()
                showErrorLayout()
            }
            // Loading changes no layout visibility, so the current content or state layout stays
            // as it is.
            UiStateType.BASE_SHOW_LOADING -> showLoading()
            UiStateType.BASE_SHOW_CONTENT -> {
                hideStateLayouts()
                (mDataShowView ?: inflatedView)?.visibility = View.VISIBLE
            }
            // Same layouts as a service error, plus a network error toast.
            UiStateType.BASE_SHOW_NET_ERROR ->{
                hideStateLayouts()
                showErrorLayout()
                ToastUtils.showNetErrorToast(this)
            }
            else -> {}
        }
    }

    //隐藏空数据、搜索空数据和错误布局
    private fun hideStateLayouts() {
        // The safe call skips stubs that were never inflated, because their root is still null.
        listOf(binding.emptyStub, binding.searchEmptyStub, binding.errorStub).forEach {
            it.root?.visibility = View.GONE
        }
    }

    //调整顶部边距
    private fun adjustTopMargin(event: TopMarginEvent) {
        // The first TopMarginEvent inflates the top stub and pushes the content down by 48dp. For
        // example, at density 2.75 this is 132 px. Later events do not add the margin again. The
        // content's layout params must be MarginLayoutParams, or the cast throws.
        if (!binding.topStub.isInflated) {
            binding.topStub.viewStub?.inflate()
            inflatedView?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = (48 * resources.displayMetrics.density).toInt()
                it.layoutParams = params
            }
        }
        // A reset clears the margin, even on the first event, while the top stub stays inflated.
        if (event.resetMargin) {
            inflatedView?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 0
                it.layoutParams = params
            }
        }
    }

    //观察ViewModel事件
    private fun observeViewModel() {
        mViewModel.apply {
            // Observers are tied to this activity's lifecycle, so events arrive only while it is
            // started, and the observers are removed on destroy.
            uiStateEvent.observe(this@BaseVMActivity) { uiState ->
                handleUiState(uiState)
            }
            topMarginEvent.observe(this@BaseVMActivity) { adjustTopMargin(it) }
            toastEvent.observe(this@BaseVMActivity) { ToastUtils.showToast(this@BaseVMActivity, it.message) }
            // Only true shows loading; false does nothing here, and nothing is shown once the
            // activity is finishing.
            loadingEvent.observe(this@BaseVMActivity) { show -> if (!isFinishing && show) ToastUtils.showLoading() }


            //处理页面跳转事件
            startActivityEvent.observe(this@BaseVMActivity) { event ->
                Intent(this@BaseVMActivity, event.target).apply {
                    // Null or empty extras add nothing to the intent. The activity is always
                    // started for a result, using event.requestCode.
                    event.extras?.takeIf { it.isNotEmpty() }?.forEach { (key, value) ->
                        putExtraValue(key, value)
                    }
                }.also { startActivityForResult(it, event.requestCode) }
            }

            //处理页面关闭事件
            finishEvent.observe(this@BaseVMActivity) { event ->
                if (event.finish) {
                    // A result intent is built only when there are extras; otherwise only the
                    // result code is set. Nothing happens unless event.finish is true.
                    if (event.extras?.isNotEmpty() == true) {
                        Intent().apply {
                            event.extras?.forEach { (key, value) ->
                                putExtraValue(key, value)
                            }
                        }.also { setResult(event.resultCode, it) }
                    } else {
                        setResult(event.resultCode)
                    }

                    finish()
                }
            }

            //处理setResult事件
            setResultEvent.observe(this@BaseVMActivity) { event ->
                if (event.extras?.isNotEmpty() == true) {
                    // Same result handling as finishEvent, but the activity stays open.
                    Intent().apply {
                        event.extras?.forEach { (key, value) ->
                            putExtraValue(key, value)
                        }
                    }.also { setResult(event.resultCode, it) }
                } else {
                    setResult(event.resultCode)
                }
            }
        }
    }

    // 隐藏指定View的软键盘
    fun hideKeyboard(view: View?) {
        // A null view is ignored. Hiding works through the view's window token, so the view has to
        // be attached.
        view?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * The order matters: the ViewModel must exist before it is observed and bound into the
     * content. The subclass hooks run after mDataBind is assigned, so they can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化ViewModel
        initViewModel()
        binding.viewModel = mViewModel
        observeViewModel()

        // 初始化视图
        inflateContentView()
        initToolbar()
        initAdapter()
        initViews()

        // 初始化事件
        initListeners()

        // 初始化数据
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A menu id of 0 means no menu. onMenuInflated runs right after inflation, with the filled
        // menu.
        onCreateMenuOptions().takeIf { it != 0 }?.let {
            menuInflater.inflate(it, menu).also { onMenuInflated(menu) }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * En: Used to add some buttons on the toolbar
     * Cn: 用于在菜单加载完成后添加一些按钮，例如在 toolbar 上添加一些按钮
     */
    protected open fun onMenuInflated(menu: Menu) {}

    //关闭状态弹窗并解绑dataBind
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses and clears the status dialog so it does not outlive the activity.
        getStatusDialog()?.dismiss()
        setStatusDialog(null)
        // Unbinding detaches the content binding from its observed data.
        mDataBind.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button hides the keyboard first, then goes back and consumes the
            // click.
            android.R.id.home -> {
                hideSoftKeyboard()
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    //基类开关，此处固定返回 true
    override fun isBackEnabled(): Boolean = true

    //获取基础容器
    fun getBaseContainer(): ConstraintLayout = binding.clBaseContainer

    protected open fun hideSoftKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // Does nothing when no view has focus.
            currentFocus?.let { hideSoftInputFromWindow(it.windowToken, 0) }
        }
    }

    //工具栏与列表，按需重写
    protected open fun initToolbar() {}
    protected open fun initAdapter() {}

    //抽象方法
    abstract fun initViews()

    //内容布局中ViewModel对应的绑定变量id
    abstract fun getVariableId(): Int

    //可重写的方法
    protected open fun getEmptyLayoutId(): Int = R.layout.layout_empty
    /**
     * Each layout id is read only when its stub is first inflated, so a different value returned
     * later has no effect.
     */
    protected open fun getSearchEmptyLayoutId(): Int = R.layout.layout_search_empty
    protected open fun getErrorLayoutId(): Int = R.layout.layout_error
    protected open fun getLoadingLayoutId(): Int = R.layout.layout_loading
    /**
     * The default of 0 adds no menu.
     */
    @MenuRes
    protected open fun onCreateMenuOptions(): Int = 0

    //设置容器背景色
    protected fun setContainerBackgroundColor(color: Int) {
        // color is a color resource id resolved through getColor, not a raw ARGB value.
        binding.clBaseContainer.setBackgroundColor(getColor(color))
    }

    //不使用此方法
    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State) { }
}
