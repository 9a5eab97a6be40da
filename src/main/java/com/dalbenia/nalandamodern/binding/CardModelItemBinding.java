/*
 * Binds one MessageLog to a card row: setModel stores the model, raises a dirty bit and requests a
 * rebind. On the next frame, executeBindings copies its message and created date into the two text
 * views. dirtyFlags is shared between the setter and the binding pass, and every access to it is
 * synchronized on the binding, so the two can run on different threads.
 */
package com.dalbenia.nalandamodern.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.model.MessageLog;

public class CardModelItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private MessageLog model;
    /**
     * Starts at all bits set, so the binding counts as pending until the constructor's
     * resetDirtyFlags narrows it to 0x2.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout cardLayout;
    public final TextView textPrimary;
    public final TextView textSecondary;

    public CardModelItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Finds the three views of the card (index 0 is the root layout) from the layout's binding
        // tags. The setTag(null) calls below then clear those tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cardLayout = (LinearLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.textPrimary = (TextView) bindings[1];
        this.textPrimary.setTag(null);
        this.textSecondary = (TextView) bindings[2];
        this.textSecondary.setTag(null);
        setRootTag(root);
        resetDirtyFlags();
    }

    public void setModel(MessageLog model) {
        this.model = model;
        synchronized (this) {
            // Bit 0x1 means "model changed"; 0x2, set by resetDirtyFlags, means "rebind
            // everything".
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reads and clears the flags in one step, so a setModel that arrives during the rest
            // of this pass raises a new bit and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MessageLog model = this.model;
        String message = null;
        String createdDate = null;

        // Either bit triggers the update. Example: right after construction the flags are 0x2 and
        // the model is null, so both texts are set to null and show empty.
        if ((dirtyFlags & 0x3L) != 0) {
            if (model != null) {
                message = model.getMessage();
                createdDate = model.getCreatedDate();
            }
            TextViewBindingAdapter.setText(this.textPrimary, message);
            TextViewBindingAdapter.setText(this.textSecondary, createdDate);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
