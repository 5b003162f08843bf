/* Stand-in for the db4o object database: a small object store kept in one file as JSON, with the store, delete, query and commit calls DBHelper makes. */
package com.db4o;

import com.db4o.query.Query;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stored objects themselves, so queries hand back the very instances that were stored
 * or loaded. Each one keeps the state it had at its last store(); commit() writes those states to
 * the file as a JSON array of {"class": name, "object": fields}.
 */
public class ObjectContainer {

    private static final String CLASS_KEY = "class";
    private static final String OBJECT_KEY = "object";

    private final File file;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<StoredObject> storedObjects = new ArrayList<StoredObject>();

    ObjectContainer(File file) {
        this.file = file;
        load();
    }

    public Query query() {
        return new Query(this);
    }

    /**
     * Adds the object when it is new to this store, or records its current state when it is
     * already held.
     */
    public synchronized void store(Object object) {
        StoredObject stored = find(object);
        if (stored == null) {
            stored = new StoredObject(object);
            storedObjects.add(stored);
        }
        stored.state = gson.toJsonTree(object);
    }

    public synchronized void delete(Object object) {
        StoredObject stored = find(object);
        if (stored != null) {
            storedObjects.remove(stored);
        }
    }

    public synchronized void commit() {
        JsonArray records = new JsonArray();
        for (StoredObject stored : storedObjects) {
            JsonObject record = new JsonObject();
            record.addProperty(CLASS_KEY, stored.instance.getClass().getName());
            record.add(OBJECT_KEY, stored.state);
            records.add(record);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(records, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Commits what was stored and lets go of the objects; a later openFile reads them back.
     */
    public synchronized void close() {
        commit();
        storedObjects.clear();
    }

    /**
     * A copy of the stored instances, for a query to pick from.
     */
    public synchronized List<Object> storedObjects() {
        List<Object> instances = new ArrayList<Object>();
        for (StoredObject stored : storedObjects) {
            instances.add(stored.instance);
        }
        return instances;
    }

    private StoredObject find(Object object) {
        for (StoredObject stored : storedObjects) {
            if (stored.instance == object) {
                return stored;
            }
        }
        return null;
    }

    private void load() {
        if (!file.exists() || file.length() == 0) {
            return;
        }
        JsonArray records;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            records = JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            String className = record.get(CLASS_KEY).getAsString();
            JsonElement state = record.get(OBJECT_KEY);
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Stored class not found: " + className, e);
            }
            StoredObject stored = new StoredObject(gson.fromJson(state, type));
            stored.state = state;
            storedObjects.add(stored);
        }
    }

    private static class StoredObject {

        final Object instance;
        JsonElement state;

        StoredObject(Object instance) {
            this.instance = instance;
        }
    }
}
