/*
 * Realm model holding email, timezone id and auth token, keyed by email. It is open because Realm
 * subclasses its model classes.
 */
package com.brirario.eldlogapi.config

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import org.jetbrains.annotations.NotNull

open class EndpointHeader(
    @PrimaryKey @NotNull var email: String = "",
    @Index @NotNull var timezoneId: String = "",
    @Index @NotNull var authToken: String = ""
) : RealmObject() {
}
