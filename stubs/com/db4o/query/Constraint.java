/* Stand-in for the db4o object database: one condition added to a query by Query.constrain. */
package com.db4o.query;

public class Constraint {

    private final Query query;
    private final Object expected;

    Constraint(Query query, Object expected) {
        this.query = query;
        this.expected = expected;
    }

    /**
     * A Class asks for the value the query points at to be an instance of it; any other value asks
     * for that value to be equal to it.
     */
    boolean isMatchedBy(Object candidate) {
        Object value = query.valueOf(candidate);
        if (expected instanceof Class) {
            return ((Class<?>) expected).isInstance(value);
        }
        if (expected == null) {
            return value == null;
        }
        return expected.equals(value);
    }
}
