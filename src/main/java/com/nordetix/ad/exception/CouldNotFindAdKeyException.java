package com.nordetix.ad.exception;

/**
 * The manifest holds no ad key under the meta-data name a banner asks for.
 */
public class CouldNotFindAdKeyException extends Exception {
    public CouldNotFindAdKeyException(String metaDataName) {
        super("No ad key in the manifest meta-data " + metaDataName);
    }
}
