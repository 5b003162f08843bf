/* Stand-in for the db4o object database: the entry point that opens the small file-backed object store. */
package com.db4o;

import com.db4o.config.Configuration;

import java.io.File;

public final class Db4o {

    private Db4o() {
    }

    public static Configuration newConfiguration() {
        return new Configuration();
    }

    /**
     * Opens the store kept in the given file, loading whatever was committed there before. A
     * missing or empty file gives an empty store.
     */
    public static ObjectContainer openFile(Configuration configuration, String databaseFileName) {
        return new ObjectContainer(new File(databaseFileName));
    }
}
