package com.nordetix.frameart.exception;

/**
 * The chosen picture cannot be used: its path cannot be resolved, or it cannot be read or decoded.
 */
public class UnSupportImageException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnSupportImageException() {
        super();
    }
}
