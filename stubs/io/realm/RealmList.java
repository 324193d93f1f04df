// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

import java.util.ArrayList;

/** A plain list; the store copies its elements when the owning object is stored or detached. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
