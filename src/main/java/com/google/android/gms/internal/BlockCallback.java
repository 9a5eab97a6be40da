package com.google.android.gms.internal;

/** One round over the shared state, given the two halves of a block. Shrunken name in the first commit: {@code aeq}. */
interface BlockCallback {
    void transform(byte[] left, byte[] right);
}
