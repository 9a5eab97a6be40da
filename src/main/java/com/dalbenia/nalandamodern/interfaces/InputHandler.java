/*
 * Contract that checks a String with isValid and receives a String through onInput.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface InputHandler {

    boolean isValid(String input);

    void onInput(String input);
}
