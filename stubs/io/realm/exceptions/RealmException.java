// Stand-in for Realm (io.realm): in-memory object store; the real library's native core has no Linux build.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
