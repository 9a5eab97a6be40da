// Stand-in for the Android Data Binding runtime (not served): the component interface generated per app (no adapters here).
package android.databinding;

public interface DataBindingComponent {
}
