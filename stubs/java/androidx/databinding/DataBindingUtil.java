// Stand-in for the Data Binding runtime (see ViewDataBinding). The build generates no mapper from
// layouts to binding classes here; a layout's binding is the app's class named after it, as the
// generator names them: layout activity_detail -> unnamed.ActivityDetailBinding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class DataBindingUtil {
    private static final String BINDING_PACKAGE = "unnamed.";

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.BOUND.get(view);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder className = new StringBuilder(BINDING_PACKAGE);
        for (String part : name.split("_")) {
            if (!part.isEmpty()) className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        className.append("Binding");
        try {
            Class<?> type = Class.forName(className.toString());
            if (Modifier.isAbstract(type.getModifiers())) type = Class.forName(className + "Impl");
            Constructor<?> constructor = type.getConstructor(DataBindingComponent.class, View.class);
            return (T) constructor.newInstance(null, root);
        } catch (ReflectiveOperationException e) {
            // A layout without a binding class throws here, whereas the library's bind returns
            // null for a layout its generated mapper does not know.
            throw new IllegalStateException("No binding class for layout " + name, e);
        }
    }
}
