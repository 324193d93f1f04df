/*
 * Gson type token for RealmList of Defect, used when registering the defect-list deserializer.
 */
@file:JvmName("BrirarioClientServiceKt")

package com.brirario.eldlogapi.config

import com.google.gson.reflect.TypeToken
import com.brirario.eldlogapi.model.DVIR.Defect
import io.realm.RealmList

var defectsTypeToken = object: TypeToken<RealmList<Defect>>() {}
