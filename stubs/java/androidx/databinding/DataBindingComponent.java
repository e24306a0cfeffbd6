// Stand-in for the Data Binding runtime (see ViewDataBinding).
package androidx.databinding;

public interface DataBindingComponent {
}
