/*
 * Checked exception with an optional detail message and no other state.
 */
package com.lornetro.vion.exception;

public final class VionException extends Exception {

    public VionException(){
    }

    public VionException(String detailMessage) {
        super(detailMessage);
    }
}
