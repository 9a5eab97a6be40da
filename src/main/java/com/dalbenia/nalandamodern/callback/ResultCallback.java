package com.dalbenia.nalandamodern.callback;

/** Told when the user confirms the cancellation of a school-store order, with the reason entered. */
public interface ResultCallback {

    /**
     * saleId names the order; comment is passed on as typed.
     */
    void onResult(int saleId, String comment);
}
