/*
 * Base fragment that owns a lazily inflated page-state view showing either an empty message or a
 * load-failed message with a retry button, whose click reaches the subclass's loadData through
 * retryLoad. getRootView must run before showEmptyView or showErrorView can change anything.
 * Loading-indicator and soft-input calls are forwarded to the host only when it is a
 * BaseWeActivity, and typed helpers read fragment arguments with defaults or null instead of
 * throwing.
 */
package com.solnorio.android.support.library;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.solnorio.android.lifecycle.BaseWeLifecycleFragment;

public abstract class BaseWeFragment extends BaseWeLifecycleFragment{
    public static final String TAG = "BaseWeFragment";

    private View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 初始化插图
     */
    public View getRootView() {
        // Inflated once with no parent, so the caller decides where to attach it, and every later
        // call returns the same view.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_page_state,null, false);
        }
        return rootView;
    }

    public void showDefaultView() {
        showEmptyView();
    }

    public void retryLoad() {
        loadData();
    }

    /**
     * Shows the message and hides the confirm button; if the view has not been inflated yet,
     * nothing changes and null is returned.
     */
    public View showEmptyView() {
        if (rootView != null) {
            rootView.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        }

        return rootView;
    }

    public abstract void loadData();

    public View showErrorView() {

        if (rootView != null) {
            // Starts from the empty layout, then swaps in the load-failed text and reveals the
            // confirm button.
            showDefaultView();
            TextView tvMessage = rootView.findViewById(R.id.tv_message);
            tvMessage.setText(R.string.load_failed);
            tvMessage.setVisibility(View.VISIBLE);
            TextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
            tvConfirm.setVisibility(View.VISIBLE);
            // Each call replaces the previous listener, so repeated errors still trigger a single
            // retry per click.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
        return rootView;
    }

    public void setStatusBarColor(@ColorInt int color) {
        Window window = getActivity().getWindow();
        // The system-bar background flag is cleared only when both the requested color and the
        // navigation bar color are black; any other color sets it, which the window needs before
        // it draws a status bar color.
        if(color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.setStatusBarColor(color);
    }

    /**
     * Checks Boolean, Integer, Long, Float, Double, String, Parcelable and then Serializable, in
     * that order. A missing key yields the getter default: false for Boolean, -1 for numbers, so
     * asking for Integer under an absent "id" returns -1. No arguments bundle, or any exception,
     * gives null.
     */
    public <T> T getArgumentValue(Class<T> clazz, String key) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                if (clazz.isAssignableFrom(Boolean.class)) {
                    return (T) Boolean.valueOf(bundle.getBoolean(key, false));
                } else if (clazz.isAssignableFrom(Integer.class)) {
                    return (T) Integer.valueOf(bundle.getInt(key, -1));
                } else if (clazz.isAssignableFrom(Long.class)) {
                    return (T) Long.valueOf(bundle.getLong(key, -1));
                } else if (clazz.isAssignableFrom(Float.class)) {
                    return (T) Float.valueOf(bundle.getFloat(key, -1));
                } else if (clazz.isAssignableFrom(Double.class)) {
                    return (T) Double.valueOf(bundle.getDouble(key, -1));
                } else if (clazz.isAssignableFrom(String.class)) {
                    // An absent string and a zero-length string both come back as null.
                    if (TextUtils.isEmpty(bundle.getString(key))) {
                        return null;
                    } else {
                        return (T)String.valueOf(bundle.getString(key));
                    }
                } else if (Parcelable.class.isAssignableFrom(clazz)){
                    return bundle.getParcelable(key);
                } else {
                    return (T) bundle.getSerializable(key);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when there are no arguments or the key is absent; the cast is unchecked, so a
     * wrong T fails only where the result is used.
     */
    public <T>T getSerializableArgument(String key) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(key)) {
            return (T)bundle.getSerializable(key);
        }
        return null;
    }

    /**
     * Forwards only when the host is a BaseWeActivity and the fragment is added; otherwise the
     * call does nothing. The loading helpers below follow the same rule.
     */
    protected void showSoftInputFor(View v) {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity)getActivity()).showSoftInput(v);
            }
        }
    }

    /**
     * Builds cls through its accessible no-argument constructor and attaches bundle as arguments;
     * if reflection fails, the stack trace is printed and null is returned.
     */
    public static <T extends BaseWeFragment> T newInstance(Class<T> cls, Bundle bundle) {
        T fragment = null;
        try {
            fragment = cls.newInstance();
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    protected void showLoading() {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).showLoading();
            }
        }
    }

    protected void showContent() {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).showContent();
            }
        }
    }

    protected void showLoadingDelayed(long time) {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).showLoadingDelayed(time);
            }
        }
    }

    protected void setLoadingEnabled(boolean enabled) {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).setLoadingEnabled(enabled);
            }
        }
    }

    protected void setLoadingEnabledDelayed(boolean enabled, long time) {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).setLoadingEnabledDelayed(enabled, time);
            }
        }
    }

    protected void dismissLoading() {
        if (getActivity() instanceof BaseWeActivity) {
            if (isAdded()) {
                ((BaseWeActivity) getActivity()).dismissLoading();
            }
        }
    }

}
