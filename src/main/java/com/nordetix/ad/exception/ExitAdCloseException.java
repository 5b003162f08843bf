package com.nordetix.ad.exception;

/**
 * The exit ad could not be built, so the exit dialog shows no ad.
 */
public class ExitAdCloseException extends Exception {
    public ExitAdCloseException(Throwable cause) {
        super(cause);
    }
}
