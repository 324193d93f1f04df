// Stand-in for firebase-iid-interop's FirebaseInstanceIdInternal (not served here): the interface
// that firebase-iid's Registrar registers its instance id under.
package com.google.firebase.iid.internal;

public interface FirebaseInstanceIdInternal {
    String getId();

    String getToken();
}
