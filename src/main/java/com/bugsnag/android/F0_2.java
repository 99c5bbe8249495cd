/*
 * Discards every byte written, since the single-byte write does nothing.
 */
package com.bugsnag.android;

import java.io.OutputStream;

public final class F0_2 extends OutputStream {
    @Override
    public void write(int b) {
    }
}
