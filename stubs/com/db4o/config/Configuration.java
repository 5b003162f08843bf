/* Stand-in for the db4o object database: the settings passed when opening a database file. */
package com.db4o.config;

public class Configuration {

    /**
     * The stand-in never locks its file, so both values behave the same and the setting is only
     * accepted.
     */
    public void lockDatabaseFile(boolean lock) {
    }
}
