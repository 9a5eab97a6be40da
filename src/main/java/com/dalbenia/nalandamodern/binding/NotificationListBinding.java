/*
 * Holds the views of the notification list screen: the root layout, the ListView and the no-data
 * text. It has no variables to bind, so executeBindings only clears dirtyFlags, which starts
 * all-ones, becomes 0x1 in the constructor and drops to zero after the first pass.
 */
package com.dalbenia.nalandamodern.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;

public class NotificationListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    private final LinearLayout notificationsLayout;
    public final ListView listNotifications;
    public final TextView textNoData;
    static {
        // Maps the view ids to binding slots 1 and 2; slot 0 is the root layout. The total of 3
        // matches the count given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_notifications, 1);
        sViewsWithIds.put(R.id.text_no_data, 2);
    }

    public NotificationListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.notificationsLayout = (LinearLayout) bindings[0];
        this.notificationsLayout.setTag(null);
        this.listNotifications = (ListView) bindings[1];
        // Unlike the root, these two views keep their tags, because they were found by id, not by
        // a binding tag.
        this.textNoData = (TextView) bindings[2];
        setRootTag(root);
        resetDirtyFlags();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here; clearing the flags is enough for hasPendingBindings to report
        // false afterwards.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void resetDirtyFlags() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
