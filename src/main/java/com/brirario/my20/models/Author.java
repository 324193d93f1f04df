/*
 * Defines an author record that Realm can store and Android can pass in a Parcel, holding an
 * integer id, three name strings and a nested Pictures object. Getters reach the fields through
 * the realmGet$ and realmSet$ accessors, so the same calls work on plain instances and on Realm
 * proxies. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order; CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.brirario.my20.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_AuthorRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Author extends RealmObject implements Parcelable, com_brirario_my20_models_AuthorRealmProxyInterface {

	/**
	 * Primary key, so two stored authors cannot share an id.
	 */
	@PrimaryKey private int id;
	private String name;
	private String firstName;
	private String lastName;
	private Pictures pics;

	public Author() {
		// Only Realm-managed subclasses implement RealmObjectProxy; plain instances skip this
		// call.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id, name, firstName,
	 * lastName, then pics.
	 */
	protected Author(Parcel in) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		this.realmSet$id(in.readInt());
		this.realmSet$name(in.readString());
		this.realmSet$firstName(in.readString());
		this.realmSet$lastName(in.readString());
		// The Pictures class loader lets the nested parcelable be found; a null written by
		// writeParcelable comes back as null.
		this.realmSet$pics((Pictures) in.readParcelable(Pictures.class.getClassLoader()));
	}

	public int getId() {
		return realmGet$id();
	}

	public String getName() {
		return realmGet$name();
	}

	public String getFirstName() {
		return realmGet$firstName();
	}

	public String getLastName() {
		return realmGet$lastName();
	}

	public Pictures getPics() {
		return realmGet$pics();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.realmGet$id());
		dest.writeString(this.realmGet$name());
		dest.writeString(this.realmGet$firstName());
		dest.writeString(this.realmGet$lastName());
		// Writes the nested Pictures with its own writeToParcel, which leaves out its id.
		dest.writeParcelable(this.realmGet$pics(), flags);
	}

	public static final Creator<Author> CREATOR = new Creator<Author>() {
		@Override
		public Author createFromParcel(Parcel in) {
			return new Author(in);
		}

		@Override
		public Author[] newArray(int size) {
			return new Author[size];
		}
	};

	@Override public String realmGet$firstName() {
		return firstName;
	}

	@Override public int realmGet$id() {
		return id;
	}

	@Override public String realmGet$lastName() {
		return lastName;
	}

	@Override public String realmGet$name() {
		return name;
	}

	@Override public Pictures realmGet$pics() {
		return pics;
	}

	@Override public void realmSet$firstName(String firstName) {
		this.firstName = firstName;
	}

	@Override public void realmSet$id(int id) {
		this.id = id;
	}

	@Override public void realmSet$lastName(String lastName) {
		this.lastName = lastName;
	}

	@Override public void realmSet$name(String name) {
		this.name = name;
	}

	@Override public void realmSet$pics(Pictures pics) {
		this.pics = pics;
	}
}
