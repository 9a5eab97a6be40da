/*
 * Declares five parallel callbacks, onAction1 to onAction5, and each takes a single String
 * argument.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface StringActionListener {
    void onAction1(String pos);

    void onAction2(String pos);

    void onAction3(String pos);

    void onAction4(String pos);

    void onAction5(String pos);


}
