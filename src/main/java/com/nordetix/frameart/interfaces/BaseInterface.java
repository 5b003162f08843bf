package com.nordetix.frameart.interfaces;

/**
 * The caller of a server request, handed back with its result.
 */
public interface BaseInterface {
}
