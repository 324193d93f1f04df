// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The stored objects a query matched, in result order; a snapshot taken when the query ran. */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final List<E> items;

    RealmResults(RealmStore store, List<E> items) {
        this.store = store;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(items.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        RealmQuery.sortBy(sorted, fieldName, sortOrder);
        return new RealmResults<>(store, sorted);
    }

    public boolean deleteAllFromRealm() {
        // There is no write-transaction check here or in deleteLastFromRealm, so both delete at
        // once; Realm instead throws IllegalStateException when either runs outside a write
        // transaction.
        if (items.isEmpty()) {
            return false;
        }
        store.remove(items);
        items.clear();
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        store.remove(items.subList(items.size() - 1, items.size()));
        items.remove(items.size() - 1);
        return true;
    }
}
