/*
 * Holds a set of picture references as six strings under an integer primary key, storable by Realm
 * and transferable through a Parcel. Public getters read through the realmGet$ accessors, so plain
 * instances and Realm proxies are read the same way. Only the six strings travel in a parcel; id
 * is neither written nor read, so an instance rebuilt through CREATOR keeps the default id 0.
 * Author nests one of these and parcels it with writeParcelable.
 */
package com.brirario.my20.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_PicturesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Pictures extends RealmObject implements Parcelable, com_brirario_my20_models_PicturesRealmProxyInterface {

	/**
	 * Primary key for stored rows; it has no public getter or setter, only the realm accessors.
	 */
	@PrimaryKey private int id;
	private String file;
	private String small;
	private String w48h48;
	private String w70h70;
	private String medium;
	private String big;

	public Pictures() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them: file, small, w48h48, w70h70,
	 * medium, big. Adding a field means changing both methods at the same position.
	 */
	protected Pictures(Parcel in) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		this.realmSet$file(in.readString());
		this.realmSet$small(in.readString());
		this.realmSet$w48h48(in.readString());
		this.realmSet$w70h70(in.readString());
		this.realmSet$medium(in.readString());
		this.realmSet$big(in.readString());
	}

	public String getFile() {
		return realmGet$file();
	}

	public String getSmall() {
		return realmGet$small();
	}

	public String getW48h48() {
		return realmGet$w48h48();
	}

	public String getW70h70() {
		return realmGet$w70h70();
	}

	public String getMedium() {
		return realmGet$medium();
	}

	public String getBig() {
		return realmGet$big();
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.realmGet$file());
		dest.writeString(this.realmGet$small());
		dest.writeString(this.realmGet$w48h48());
		dest.writeString(this.realmGet$w70h70());
		dest.writeString(this.realmGet$medium());
		dest.writeString(this.realmGet$big());
	}

	/**
	 * Author's Parcel constructor reaches this creator through readParcelable with the Pictures
	 * class loader.
	 */
	public static final Creator<Pictures> CREATOR = new Creator<Pictures>() {
		@Override
		public Pictures createFromParcel(Parcel in) {
			return new Pictures(in);
		}

		@Override
		public Pictures[] newArray(int size) {
			return new Pictures[size];
		}
	};

	@Override public String realmGet$big() {
		return big;
	}

	@Override public String realmGet$file() {
		return file;
	}

	@Override public int realmGet$id() {
		return id;
	}

	@Override public String realmGet$medium() {
		return medium;
	}

	@Override public String realmGet$small() {
		return small;
	}

	@Override public String realmGet$w48h48() {
		return w48h48;
	}

	@Override public String realmGet$w70h70() {
		return w70h70;
	}

	@Override public void realmSet$big(String big) {
		this.big = big;
	}

	@Override public void realmSet$file(String file) {
		this.file = file;
	}

	/**
	 * Only the realm accessors reach id, because the parcel path never sets it.
	 */
	@Override public void realmSet$id(int id) {
		this.id = id;
	}

	@Override public void realmSet$medium(String medium) {
		this.medium = medium;
	}

	@Override public void realmSet$small(String small) {
		this.small = small;
	}

	@Override public void realmSet$w48h48(String w48h48) {
		this.w48h48 = w48h48;
	}

	@Override public void realmSet$w70h70(String w70h70) {
		this.w70h70 = w70h70;
	}
}
