/*
 * Stand-in for androidx.databinding:databinding-runtime (not served): the binding component; the
 * binding adapters here are static, so it asks for nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
