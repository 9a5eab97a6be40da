/*
 * Callback that delivers an int id paired with a String name.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface IdNameCallback {
    void onEntry(int id, String name);
}
