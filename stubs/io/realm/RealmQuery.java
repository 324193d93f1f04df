// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * Conditions are matched against the Java field names, also through dotted links ("trip.uuid").
 * As in Realm, chained conditions are joined by AND, which binds tighter than or(): "a, b, or(), c"
 * means (a AND b) OR c. Sort, distinct and limit apply after filtering, in the order they were called.
 */
public class RealmQuery<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> descriptors = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.push(new Group());
    }

    /** OR of AND-lists; a new AND-list starts at each or(). */
    private static final class Group {
        final List<List<Predicate<Object>>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<>());
        }

        boolean test(Object object) {
            for (List<Predicate<Object>> all : terms) {
                if (all.isEmpty() && terms.size() > 1) {
                    continue;
                }
                boolean match = true;
                for (Predicate<Object> condition : all) {
                    if (!condition.test(object)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
            return false;
        }
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, v -> casing == Case.INSENSITIVE && v != null && value != null
                ? ((String) v).equalsIgnoreCase(value) : equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, v -> equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return add(fieldName, v -> !(casing == Case.INSENSITIVE && v != null && value != null
                ? ((String) v).equalsIgnoreCase(value) : equal(v, value)), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return add(fieldName, v -> !equal(v, value), value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0, value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0, value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0, value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0, value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0, value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0, value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0, value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0, value);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0, value);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0, value);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) <= 0, value);
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0, from);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0, from);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0, from);
    }

    public RealmQuery<E> between(String fieldName, float from, float to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0, from);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0, from);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v != null && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : ((String) v).contains(value)), value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        for (String value : values) {
            checkType(fieldName, value);
        }
        return add(fieldName, v -> {
            for (String value : values) {
                if (equal(v, value)) {
                    return true;
                }
            }
            return false;
        }, null);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null, null);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        groups.peek().terms.get(groups.peek().terms.size() - 1).add(group::test);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    // ---- descriptors ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        path(fieldName);
        descriptors.add(list -> {
            sortBy(list, fieldName, sortOrder);
            return list;
        });
        return this;
    }

    public RealmQuery<E> distinct(String fieldName) {
        String[] path = path(fieldName);
        descriptors.add(list -> {
            Map<Object, E> seen = new LinkedHashMap<>();
            for (E object : list) {
                seen.putIfAbsent(RealmStore.keyOf(first(values(object, path))), object);
            }
            return new ArrayList<>(seen.values());
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        descriptors.add(list -> list.size() > limit ? new ArrayList<>(list.subList(0, (int) limit)) : list);
        return this;
    }

    // ---- results ----

    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup()");
        }
        Group root = groups.peek();
        List<E> matches = new ArrayList<>();
        for (RealmModel object : store.all(clazz)) {
            if (root.test(object)) {
                matches.add(clazz.cast(object));
            }
        }
        for (UnaryOperator<List<E>> descriptor : descriptors) {
            matches = descriptor.apply(matches);
        }
        // The list is fixed when findAll runs and the results keep no query, so later changes to
        // the store never add matches; Realm's findAll results are live and update with the data.
        return new RealmResults<>(store, matches);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    // ---- helpers ----

    private RealmQuery<E> add(String fieldName, Predicate<Object> condition, Object value) {
        checkType(fieldName, value);
        String[] path = fieldName.split("\\.");
        groups.peek().terms.get(groups.peek().terms.size() - 1).add(object -> {
            for (Object v : values(object, path)) {
                if (condition.test(v)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    /** Checks every step of a dotted path; all but the last must be links. */
    private String[] path(String fieldName) {
        lastField(fieldName);
        return fieldName.split("\\.");
    }

    private Field lastField(String fieldName) {
        String[] path = fieldName.split("\\.");
        Class<?> owner = clazz;
        for (int i = 0; i < path.length - 1; i++) {
            owner = RealmStore.linkTarget(RealmStore.field(owner, path[i]));
            if (owner == null) {
                throw new IllegalArgumentException("Invalid query: '" + path[i] + "' in '" + fieldName + "' is not a link.");
            }
        }
        return RealmStore.field(owner, path[path.length - 1]);
    }

    /** As Realm does, a value must be of the field's kind (a number for a number field, and so on). */
    private void checkType(String fieldName, Object value) {
        Field field = lastField(fieldName);
        if (value != null && !kind(field.getType()).equals(kind(value.getClass()))) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + field.getType().getSimpleName() + ", got " + value.getClass().getSimpleName() + ".");
        }
    }

    private static String kind(Class<?> type) {
        if (type.isPrimitive() && type != boolean.class && type != char.class || Number.class.isAssignableFrom(type)) {
            return "number";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        }
        return type.getName();
    }

    /** The values at the end of a path; a null link gives null, a list gives each element's value. */
    private static List<Object> values(Object root, String[] path) {
        List<Object> current = Collections.singletonList(root);
        for (String name : path) {
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                Object value = object == null ? null : RealmStore.get(RealmStore.field(object.getClass(), name), object);
                if (value instanceof RealmList) {
                    next.addAll((RealmList<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** Stable sort on one field; nulls come first in ascending order. */
    static <T> void sortBy(List<T> list, String fieldName, Sort sortOrder) {
        String[] path = fieldName.split("\\.");
        Comparator<Object> byValue = Comparator.nullsFirst(RealmQuery::compare);
        Comparator<T> comparator = Comparator.comparing(o -> first(values(o, path)), byValue);
        list.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
    }

    private static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number || a instanceof Date && b instanceof Date) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (RealmStore.keyOf(a) instanceof Long && RealmStore.keyOf(b) instanceof Long) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with "
                + b.getClass().getSimpleName());
    }
}
