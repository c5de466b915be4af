// Stand-in for the AndroidX data-binding runtime (not served by the registry): the binding-adapter component type.
package androidx.databinding;

public interface DataBindingComponent {
}
