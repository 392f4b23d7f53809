// Stand-in for the data-binding runtime's DataBindingComponent (the runtime is not served): the
// per-app holder of binding-adapter instances. This app's adapters are all static, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
