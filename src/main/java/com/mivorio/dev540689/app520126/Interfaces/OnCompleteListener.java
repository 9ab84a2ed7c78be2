/*
 * Single no-argument callback signalling that some operation has finished.
 */
package com.mivorio.dev540689.app520126.Interfaces;

public interface OnCompleteListener {
    void onComplete();
}
