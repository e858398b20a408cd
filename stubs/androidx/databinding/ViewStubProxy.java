/*
 * Stand-in for androidx.databinding:databinding-runtime (not served): a ViewStub of a binding
 * layout, which knows when it has been inflated.
 */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;

    public ViewStubProxy(@NonNull ViewStub viewStub) {
        mViewStub = viewStub;
        viewStub.setOnInflateListener((stub, inflated) -> {
            mRoot = inflated;
            mViewStub = null;
        });
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    public View getRoot() {
        return mRoot;
    }

    @Nullable
    public ViewStub getViewStub() {
        return mViewStub;
    }
}
