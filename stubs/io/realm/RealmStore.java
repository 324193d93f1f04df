// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects of one configuration name, kept for the life of the process. Stored objects are the
 * managed instances: queries hand them out and changes made through them are seen by later queries.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS_BY_NAME = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, Map<Object, RealmModel>> keys = new HashMap<>();

    static synchronized RealmStore named(String name) {
        return STORES.computeIfAbsent(name, n -> new RealmStore());
    }

    /** Empties the store in place, so Realm instances still open on this name see the deletion. */
    static void delete(String name) {
        // Nothing checks for open instances here; Realm's deleteRealm instead throws
        // IllegalStateException while any instance on that configuration is still open.
        named(name).clear();
    }

    synchronized List<RealmModel> all(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E copy(E object) {
        return (E) manage(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> List<E> copyAll(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add((E) manage(object, done));
        }
        return stored;
    }

    synchronized <E extends RealmModel> E create(Class<E> clazz, Object primaryKey, boolean hasKey) {
        E object = newInstance(clazz);
        if (hasKey) {
            Field key = primaryKey(clazz);
            if (key == null) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
            }
            if (find(clazz, primaryKey) != null) {
                throw new RealmException("Primary key value already exists: " + primaryKey);
            }
            set(key, object, convert(primaryKey, key.getType()));
        }
        insert(object);
        return object;
    }

    synchronized void remove(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<Class<?>> classes = new HashSet<>();
        for (Object object : objects) {
            if (owns(object)) {
                gone.add(object);
                classes.add(object.getClass());
                ((RealmObject) object).realmDeleted = true;
                Field key = primaryKey(object.getClass());
                if (key != null) {
                    keys.get(object.getClass()).remove(keyOf(get(key, object)), object);
                }
            }
        }
        for (Class<?> clazz : classes) {
            tables.get(clazz).removeIf(gone::contains);
        }
        // As in Realm, links to a deleted object become null and lists drop it.
        for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
            List<Field> links = new ArrayList<>();
            for (Field field : fields(table.getKey())) {
                if (classes.contains(linkTarget(field))) {
                    links.add(field);
                }
            }
            if (links.isEmpty()) {
                continue;
            }
            for (RealmModel holder : table.getValue()) {
                for (Field field : links) {
                    Object value = get(field, holder);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    } else if (value != null && gone.contains(value)) {
                        set(field, holder, null);
                    }
                }
            }
        }
    }

    synchronized void clear() {
        for (List<RealmModel> table : tables.values()) {
            for (RealmModel object : table) {
                if (object instanceof RealmObject) {
                    ((RealmObject) object).realmDeleted = true;
                }
            }
        }
        tables.clear();
        keys.clear();
    }

    boolean owns(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realmStore == this
                && !((RealmObject) object).realmDeleted;
    }

    /**
     * Returns the stored counterpart of a value: a linked object replaces the stored one with the same
     * primary key (or is added), lists are rebuilt from stored elements, other values are copied.
     */
    private Object manage(Object value, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            Object known = done.get(value);
            if (known != null) {
                return known;
            }
            RealmModel source = (RealmModel) value;
            RealmModel target = source;
            if (!owns(source)) {
                Field key = primaryKey(source.getClass());
                target = key == null ? null : find(source.getClass(), get(key, source));
                if (target == null) {
                    target = newInstance(source.getClass());
                    if (key != null) {
                        set(key, target, get(key, source));
                    }
                    insert(target);
                }
            }
            done.put(source, target);
            for (Field field : fields(source.getClass())) {
                Object item = get(field, source);
                if (item instanceof RealmList) {
                    RealmList<Object> items = new RealmList<>();
                    for (Object element : (RealmList<?>) item) {
                        items.add(manage(element, done));
                    }
                    Object current = get(field, target);
                    if (current instanceof RealmList && (current != item || source == target)) {
                        // Keeps the stored list instance, as Realm's managed lists stay the same list.
                        @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) current;
                        list.clear();
                        list.addAll(items);
                    } else {
                        set(field, target, items);
                    }
                } else if (source != target || item instanceof RealmModel) {
                    set(field, target, manage(item, done));
                }
            }
            return target;
        }
        return copyValue(value);
    }

    /** A detached deep copy: new instances for every linked object and list. */
    static Object detach(Object value, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            Object known = done.get(value);
            if (known != null) {
                return known;
            }
            RealmModel copy = newInstance(((RealmModel) value).getClass());
            done.put(value, copy);
            for (Field field : fields(copy.getClass())) {
                set(field, copy, detach(get(field, value), done));
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            // A snapshot of the list, which another thread's write may change meanwhile.
            for (Object element : ((RealmList<?>) value).toArray()) {
                copy.add(detach(element, done));
            }
            return copy;
        }
        return copyValue(value);
    }

    private void insert(RealmModel object) {
        tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
        Field key = primaryKey(object.getClass());
        if (key != null) {
            keys.computeIfAbsent(object.getClass(), c -> new HashMap<>()).put(keyOf(get(key, object)), object);
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = this;
        }
    }

    private RealmModel find(Class<?> clazz, Object key) {
        Map<Object, RealmModel> byKey = keys.get(clazz);
        return byKey == null ? null : byKey.get(keyOf(key));
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    // ---- reflection helpers shared with RealmQuery ----

    /** Stored fields: every instance field of the model classes, up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> result = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        result.add(field);
                    }
                }
            }
            return result;
        });
    }

    static Field field(Class<?> clazz, String name) {
        Field field = FIELDS_BY_NAME.computeIfAbsent(clazz, c -> {
            Map<String, Field> byName = new HashMap<>();
            for (Field f : fields(c)) {
                byName.putIfAbsent(f.getName(), f);
            }
            return byName;
        }).get(name);
        if (field != null) {
            return field;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    /** The model class a link field points to (the element class for a RealmList), or null. */
    static Class<?> linkTarget(Field field) {
        if (RealmModel.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        Type type = field.getGenericType();
        if (RealmList.class.isAssignableFrom(field.getType()) && type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Lookup key of a value: whole numbers of any width compare equal, dates by their time. */
    static Object keyOf(Object value) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException(clazz.getName() + " needs a no-argument constructor: " + e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == short.class || type == Short.class) {
                return n.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        }
        return value;
    }
}
