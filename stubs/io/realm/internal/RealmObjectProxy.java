// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm.internal;

/** No stand-in class implements this, so the models' "instanceof RealmObjectProxy" checks are false. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
