package com.dalbenia.nalandamodern;

import com.dalbenia.nalandamodern.model.FeeTransactionDetails;

/** Told when the user taps a fee transaction's receipt (or e-mail) link in TransactionAdapter. */
public interface TransactionClickListener {

    /**
     * Receives the FeeTransactionDetails of the tapped row.
     */
    void openReceipt(FeeTransactionDetails transaction);
}
