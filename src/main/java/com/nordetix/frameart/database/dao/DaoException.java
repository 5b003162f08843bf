package com.nordetix.frameart.database.dao;

/**
 * Thrown by the DAO layer when a database operation fails.
 */
public class DaoException extends Exception {
}
