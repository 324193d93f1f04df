/*
 * Realm model for a trip keyed by an int id, holding a VIN, a truck number and a list of Trailer
 * objects.
 */
package com.brirario.eldlogapi.model.DVIR;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Trip extends RealmObject {
	@PrimaryKey
	private int id;
	private String vin;
	private RealmList<Trailer> trailers;
	/**
	 * Gson maps this field to the JSON key truck_number.
	 */
	@SerializedName("truck_number")
	private String truckNumber;

	/**
	 * A freshly built Trip has empty strings and an empty trailer list instead of nulls, and id
	 * stays 0 until it is set.
	 */
	public Trip() {
		vin = "";
		truckNumber = "";
		trailers = new RealmList<>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public RealmList<Trailer> getTrailers() {
		return trailers;
	}

	public void setTrailers(RealmList<Trailer> trailers) {
		this.trailers = trailers;
	}

	public String getTruckNumber() {
		return truckNumber;
	}

	public void setTruckNumber(String truckNumber) {
		this.truckNumber = truckNumber;
	}
}
