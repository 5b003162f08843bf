/* Stand-in for the db4o object database: the result of a query, read one object at a time. */
package com.db4o;

import java.util.Iterator;
import java.util.List;

public class ObjectSet<T> implements Iterator<T> {

    private final Iterator<T> results;

    public ObjectSet(List<T> results) {
        this.results = results.iterator();
    }

    @Override
    public boolean hasNext() {
        return results.hasNext();
    }

    @Override
    public T next() {
        return results.next();
    }
}
