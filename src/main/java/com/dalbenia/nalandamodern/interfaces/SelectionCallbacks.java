/*
 * Holds the nested SelectionListener, which receives a boxed Integer selection, possibly null, or
 * a dismissal.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface SelectionCallbacks {
    interface SelectionListener {
        void onSelect(Integer selection);

        void onDismiss();
    }
}
