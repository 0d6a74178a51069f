// Stand-in replacing Realm's Realm for this app.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open handle on a store of model objects. Each configuration's file holds its store as JSON
 * text: one object whose keys are the model classes' simple names, each an array of objects
 * keyed by the model's declared field names. Instances of one file share one store in memory;
 * close() and transactions belong to the instance.
 */
public class Realm {

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    /** Stores by absolute file path. */
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Remembers the app's files directory, where the stores' files lie.
     */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Opens the default configuration's store, first reading its file again if the file changed
     * on disk since the store last read or wrote it.
     *
     * @throws IllegalStateException if init was never called
     */
    public static synchronized Realm getDefaultInstance() {
        if (filesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        RealmConfiguration configuration = defaultConfiguration != null
                ? defaultConfiguration : new RealmConfiguration.Builder().build();
        File file = new File(filesDir, configuration.name).getAbsoluteFile();
        Store store = stores.computeIfAbsent(file.getPath(), path -> new Store(file));
        store.readIfChanged();
        return new Realm(store);
    }

    /**
     * Starts a query over the stored objects of the class, in insertion order.
     *
     * @throws IllegalStateException if this instance was closed
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (closed) {
            throw new IllegalStateException("This instance is closed; open another one");
        }
        return new RealmQuery<>(clazz, store.copy(clazz));
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    /**
     * Writes the whole store to its file.
     */
    public void commitTransaction() {
        checkInTransaction();
        store.write();
        inTransaction = false;
    }

    /**
     * Drops the changes made since the store last read or wrote its file.
     */
    public void cancelTransaction() {
        checkInTransaction();
        store.revert();
        inTransaction = false;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns the absolute path of the store's file.
     */
    public String getPath() {
        return store.file.getPath();
    }

    /**
     * Adds or updates one object per JSON object. An object whose primary key matches a stored
     * one updates it, keeping the fields the JSON leaves out.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        checkInTransaction();
        store.createOrUpdate(clazz, json);
    }

    /**
     * Adds a new object filled from the JSON object and returns it.
     */
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        checkInTransaction();
        return store.create(clazz, json);
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction");
        }
    }

    /**
     * The objects of one file, shared by every instance opened on it.
     */
    private static final class Store {

        final File file;
        /** The file's lastModified and length when the store last read or wrote it. */
        private long modified = -1;
        private long length = -1;
        /** The file's contents as the store last read or wrote them. */
        private JSONObject saved = new JSONObject();
        /** Objects by class simple name, made from saved when the class is first used. */
        private final Map<String, List<Object>> objects = new HashMap<>();

        Store(File file) {
            this.file = file;
        }

        /**
         * Replaces the contents with the file's when the file changed. A missing file is empty.
         */
        synchronized void readIfChanged() {
            if (file.lastModified() == modified && file.length() == length) {
                return;
            }
            modified = file.lastModified();
            length = file.length();
            try {
                saved = file.exists()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            objects.clear();
        }

        synchronized void write() {
            try {
                for (Map.Entry<String, List<Object>> entry : objects.entrySet()) {
                    JSONArray array = new JSONArray();
                    for (Object object : entry.getValue()) {
                        array.put(toJson(object));
                    }
                    saved.put(entry.getKey(), array);
                }
                Files.write(file.toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
            modified = file.lastModified();
            length = file.length();
        }

        /**
         * Goes back to the contents last read or written; objects are made again on next use.
         */
        synchronized void revert() {
            objects.clear();
        }

        synchronized <E> List<E> copy(Class<E> clazz) {
            return new ArrayList<>(list(clazz));
        }

        synchronized <E> void createOrUpdate(Class<E> clazz, JSONArray array) {
            List<E> list = list(clazz);
            Field key = primaryKey(clazz);
            try {
                Map<Object, E> byKey = new HashMap<>();
                for (E object : list) {
                    byKey.put(key.get(object), object);
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    E object = json.has(key.getName()) ? byKey.get(read(key, json)) : null;
                    if (object == null) {
                        object = newInstance(clazz);
                        list.add(object);
                    }
                    fill(object, json);
                    byKey.put(key.get(object), object);
                }
            } catch (JSONException | ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + clazz.getSimpleName(), e);
            }
        }

        synchronized <E> E create(Class<E> clazz, JSONObject json) {
            List<E> list = list(clazz);
            try {
                E object = fill(newInstance(clazz), json);
                list.add(object);
                return object;
            } catch (JSONException | ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + clazz.getSimpleName(), e);
            }
        }

        /**
         * Returns the stored list of the class's objects, making it from saved on first use.
         */
        @SuppressWarnings("unchecked")
        private <E> List<E> list(Class<E> clazz) {
            String name = clazz.getSimpleName();
            List<Object> list = objects.get(name);
            if (list == null) {
                list = new ArrayList<>();
                JSONArray array = saved.optJSONArray(name);
                try {
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(fill(newInstance(clazz), array.getJSONObject(i)));
                    }
                } catch (JSONException | ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot read " + name + " from " + file, e);
                }
                objects.put(name, list);
            }
            return (List<E>) list;
        }
    }

    private static <E> E newInstance(Class<E> clazz) throws ReflectiveOperationException {
        return clazz.getDeclaredConstructor().newInstance();
    }

    /**
     * Returns the class's declared instance fields, made accessible.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    /**
     * Sets each field the JSON object has a key for; the others keep their value.
     */
    private static <E> E fill(E object, JSONObject json) throws JSONException, IllegalAccessException {
        for (Field field : fields(object.getClass())) {
            if (json.has(field.getName())) {
                field.set(object, read(field, json));
            }
        }
        return object;
    }

    /**
     * Reads the field's key as the field's type: int, boolean, or String (JSON null is null).
     */
    private static Object read(Field field, JSONObject json) throws JSONException {
        String name = field.getName();
        if (field.getType() == int.class) {
            return json.getInt(name);
        }
        if (field.getType() == boolean.class) {
            return json.getBoolean(name);
        }
        return json.isNull(name) ? null : json.getString(name);
    }

    private static JSONObject toJson(Object object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            Object value = field.get(object);
            json.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return json;
    }
}
