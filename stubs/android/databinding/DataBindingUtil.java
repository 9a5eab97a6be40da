// Stand-in for the Android Data Binding runtime (not served): sets the layout and builds its binding through DataBinderMapper.
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapper();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View root = contentView.getChildAt(contentView.getChildCount() - 1);
        return (T) sMapper.getDataBinder(null, root, activity.getResources().getResourceEntryName(layoutId));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        // Only tags starting with layout/ are accepted here. The library also recognises tags from
        // qualified layout folders, such as layout-land/.
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String layoutTag = (String) tag;
        String layoutName = layoutTag.substring("layout/".length(), layoutTag.lastIndexOf('_'));
        return (T) sMapper.getDataBinder(null, root, layoutName);
    }
}
