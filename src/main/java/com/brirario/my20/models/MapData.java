/*
 * Holds one string key and value pair as a Realm object, so a map can be stored as a RealmList of
 * rows. It has no primary key, so a RealmList may hold the same key more than once. Both
 * constructors run the proxy hook, and the accessors go through realmGet$ and realmSet$ so plain
 * instances and managed proxies behave alike.
 */
package com.brirario.my20.models;

import io.realm.RealmObject;
import io.realm.com_brirario_my20_models_MapDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MapData extends RealmObject implements com_brirario_my20_models_MapDataRealmProxyInterface {

	private String key;
	private String value;

	public MapData() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Sets both fields through the realmSet$ methods instead of direct field writes.
	 */
	public MapData(String key, String value) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		this.realmSet$key(key);
		this.realmSet$value(value);
	}

	public String getKey() {
		return realmGet$key();
	}

	public void setKey(String key) {
		this.realmSet$key(key);
	}

	public String getValue() {
		return realmGet$value();
	}

	public void setValue(String value) {
		this.realmSet$value(value);
	}

	@Override public String realmGet$key() {
		return key;
	}

	@Override public String realmGet$value() {
		return value;
	}

	@Override public void realmSet$key(String key) {
		this.key = key;
	}

	@Override public void realmSet$value(String value) {
		this.value = value;
	}
}
