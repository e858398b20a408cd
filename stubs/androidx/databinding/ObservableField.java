/*
 * Stand-in for androidx.databinding:databinding-runtime (not served): an observable value holder.
 */
package androidx.databinding;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * This stub lacks the library's constructor taking dependent observables.
 */
public class ObservableField<T> extends BaseObservable implements Serializable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    @Nullable
    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
