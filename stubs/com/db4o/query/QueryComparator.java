/* Stand-in for the db4o object database: the ordering a query sorts its results by. */
package com.db4o.query;

public interface QueryComparator<T> {

    int compare(T first, T second);
}
