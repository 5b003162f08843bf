/* Stand-in for the db4o object database: the server type, only declared (never started) by the app. */
package com.db4o;

public interface ObjectServer {
}
