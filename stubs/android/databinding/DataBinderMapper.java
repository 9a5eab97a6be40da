// Stand-in for the DataBinderMapper the data binding compiler generates for this app: layout name -> binding class.
package android.databinding;

import android.view.View;

class DataBinderMapper {

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, String layoutName) {
        String className;
        switch (layoutName) {
            case "activity_base_line_measurements":
                className = "com.dalbenia.nalandamodern.binding.BaseLineMeasurementsBinding";
                break;
            case "activity_school_store_notifications":
                className = "com.dalbenia.nalandamodern.binding.NotificationListBinding";
                break;
            case "list_item_school_store_notifications":
                className = "com.dalbenia.nalandamodern.binding.CardModelItemBinding";
                break;
            default:
                return null;
        }
        try {
            // The generated mapper calls each binding constructor directly. Here the binding is
            // made by reflection, so a missing class or constructor surfaces as a
            // RuntimeException.
            return (ViewDataBinding) Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }
}
