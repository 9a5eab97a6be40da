package com.google.android.gms.internal;

/** One round over the shared state, given the two halves of a block. */
interface BlockCallback {
    /**
     * Returns nothing; a round's effect shows only in the shared state or the arrays it is given.
     */
    void transform(byte[] left, byte[] right);
}
