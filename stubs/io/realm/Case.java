// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
