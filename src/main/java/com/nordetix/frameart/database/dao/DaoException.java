package com.nordetix.frameart.database.dao;

/**
 * Thrown by the DAO layer when a database operation fails.
 */
public class DaoException extends Exception {

    public DaoException() {
        super();
    }

    public DaoException(String message) {
        super(message);
    }

    public DaoException(Throwable cause) {
        super(cause);
    }
}
