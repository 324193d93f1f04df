// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

/** Only handed to RealmMigration; data lives in memory, so there is never a schema to migrate. */
public final class DynamicRealm {
    DynamicRealm() {
    }
}
