/*
 * Callback that hands one MenuItem2 to its implementer through onContent.
 */
package com.dalbenia.nalandamodern.interfaces;

import com.dalbenia.nalandamodern.model.MenuItem2;

public interface ContentListener {
    public void onContent(MenuItem2 item);
}
