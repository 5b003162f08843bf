/* Stand-in for the db4o object database: a query over the stored objects, narrowed by constraints on the objects and their fields. */
package com.db4o.query;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The query made by ObjectContainer.query() stands for the stored objects themselves; descend
 * gives a query standing for one field of them. Every constraint, made on any of these, is kept
 * by the first query, and an object is in the result only when it meets all of them.
 */
public class Query {

    private final ObjectContainer container;
    private final Query root;
    private final Query parent;
    private final String fieldName;
    private final List<Constraint> constraints = new ArrayList<Constraint>();
    private QueryComparator<?> comparator;

    public Query(ObjectContainer container) {
        this.container = container;
        this.root = this;
        this.parent = null;
        this.fieldName = null;
    }

    private Query(Query parent, String fieldName) {
        this.container = parent.container;
        this.root = parent.root;
        this.parent = parent;
        this.fieldName = fieldName;
    }

    public Constraint constrain(Object expected) {
        Constraint constraint = new Constraint(this, expected);
        root.constraints.add(constraint);
        return constraint;
    }

    public Query descend(String fieldName) {
        return new Query(this, fieldName);
    }

    public Query sortBy(QueryComparator<?> comparator) {
        root.comparator = comparator;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> ObjectSet<T> execute() {
        List<T> results = new ArrayList<T>();
        for (Object candidate : container.storedObjects()) {
            if (root.isMatchedBy(candidate)) {
                results.add((T) candidate);
            }
        }
        if (root.comparator != null) {
            final QueryComparator<T> order = (QueryComparator<T>) root.comparator;
            Collections.sort(results, new Comparator<T>() {
                @Override
                public int compare(T first, T second) {
                    return order.compare(first, second);
                }
            });
        }
        return new ObjectSet<T>(results);
    }

    private boolean isMatchedBy(Object candidate) {
        for (Constraint constraint : constraints) {
            if (!constraint.isMatchedBy(candidate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value this query stands for in the given stored object: the object itself for the first
     * query, otherwise the named field of the parent's value (null when there is no such field).
     */
    Object valueOf(Object candidate) {
        if (parent == null) {
            return candidate;
        }
        Object owner = parent.valueOf(candidate);
        if (owner == null) {
            return null;
        }
        Field field = findField(owner.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
