package android.databinding;

/**
 * Written by hand in the form the data binding compiler generates: the app has no binding
 * adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
