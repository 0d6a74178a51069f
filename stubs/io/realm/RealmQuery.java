// Stand-in replacing Realm's RealmQuery for this app.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over a list of objects of one model class. Conditions name the model's declared fields
 * and are ANDed; they are tested when a find method runs.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<E> objects;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return condition(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return condition(fieldName, v -> v != null);
    }

    /**
     * Matches string fields holding the value as a substring.
     */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            String lower = value.toLowerCase(Locale.ROOT);
            return condition(fieldName,
                    v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(lower));
        }
        return condition(fieldName, v -> v != null && v.toString().contains(value));
    }

    /**
     * Matches fields whose value is one of the given strings.
     */
    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        return condition(fieldName, list::contains);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        RealmResults<E> results = findAll();
        results.sort(comparator(fieldName, sort));
        return results;
    }

    /**
     * Sorts by the first field, then by the second. The sort is stable, so ties keep their order.
     */
    public RealmResults<E> findAllSorted(String fieldName1, Sort sort1, String fieldName2, Sort sort2) {
        RealmResults<E> results = findAll();
        results.sort(comparator(fieldName1, sort1).thenComparing(comparator(fieldName2, sort2)));
        return results;
    }

    /**
     * Returns the first match in the list's order, or null.
     */
    public E findFirst() {
        for (E object : objects) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = field(clazz, fieldName);
        conditions.add(object -> test.test(value(field, object)));
        return this;
    }

    private boolean matches(E object) {
        for (Predicate<E> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    private RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(clazz, new ArrayList<E>());
        for (E object : objects) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    /**
     * Orders by the field's value: nulls first, strings by compareTo, numbers and booleans by
     * value; DESCENDING reverses this.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<E> comparator(String fieldName, Sort sort) {
        Field field = field(clazz, fieldName);
        Comparator<E> ascending = (a, b) -> {
            Comparable x = (Comparable) value(field, a);
            Comparable y = (Comparable) value(field, b);
            if (x == null || y == null) {
                return x == y ? 0 : (x == null ? -1 : 1);
            }
            return x.compareTo(y);
        };
        return sort == Sort.DESCENDING ? ascending.reversed() : ascending;
    }

    /**
     * Returns the model's declared field of that name, made accessible.
     *
     * @throws IllegalArgumentException if the class declares no such field
     */
    static Field field(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in "
                    + clazz.getSimpleName());
        }
    }

    /**
     * Reads the field of the object.
     */
    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
