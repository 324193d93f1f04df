/*
 * Keeps one vehicle inspection report in Realm: when and where it was made, the odometer, the
 * power unit and trailers inspected, and the driver's signature image. The constructor sets the
 * key, time, location and odometer. isReadyToBeSent decides whether the report may be uploaded now
 * or should wait for its signature image, and it records each refusal in a list that
 * LogModuleManager shares.
 */
package com.brirario.eldlogapi.model.DVIR;

import com.brirario.eldlogapi.LogModuleManager;
import com.brirario.eldlogapi.model.form.ImageDocument;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Realm-stored vehicle inspection report (DVIR), keyed by a random UUID assigned at construction.
 * lat, lon and odometerReading are kept as text; tripUuid names the trip by its id.
 */
public class VehicleInspectionReport extends RealmObject {
	@PrimaryKey
	private String uuid;
	private int carrierId;
	private Date inspectionTime;
	private String lat;
	private String lon;
	private String location;
	private String odometerReading;
	private ImageDocument signature;
	private boolean synced;
	private RealmList<Trailer> trailers;
	private String tripUuid;
	private String type;
	private Vehicle vehicle;

	/**
	 * inspectionTime starts as the moment of construction, and location and odometerReading start
	 * empty rather than null; lat, lon, type, tripUuid, vehicle and signature start null.
	 */
	public VehicleInspectionReport() {
		uuid = UUID.randomUUID().toString();
		inspectionTime = new Date();
		location = "";
		odometerReading = "";
		trailers = new RealmList<>();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(int carrierId) {
		this.carrierId = carrierId;
	}

	public Date getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(Date inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOdometerReading() {
		return odometerReading;
	}

	public void setOdometerReading(String odometerReading) {
		this.odometerReading = odometerReading;
	}

	public ImageDocument getSignature() {
		return signature;
	}

	public void setSignature(ImageDocument signature) {
		this.signature = signature;
	}

	public boolean getSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public RealmList<Trailer> getTrailers() {
		return trailers;
	}

	public void setTrailers(RealmList<Trailer> trailers) {
		this.trailers = trailers;
	}

	public String getTripUuid() {
		return tripUuid;
	}

	public void setTripUuid(String tripUuid) {
		this.tripUuid = tripUuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * FormTrip.isReadyToBeSent's rule applied to the signature document: ready when there is none,
	 * it is synced or its local file is missing or empty; otherwise refused up to four times.
	 */
	public boolean isReadyToBeSent() {
		// A report with no signature, or with one already uploaded, is not held back.
		if (signature == null || signature.getSynced()) return true;
		String path = signature.getLocalPath();
		// A null path or a file of zero bytes lets the report go, because File.length gives 0 for
		// a file that does not exist.
		if (path == null || new File(path).length() < 1) return true;
		// Each refusal adds the signature UUID to the shared list once. Calls one to four find
		// counts of 0, 1, 2 and 3 and return false; the fifth finds 4, which is more than 3, and
		// returns true.
		List<String> refused = LogModuleManager.Companion.getDocsNotReadyToBeSent();
		if (Collections.frequency(refused, signature.getUuid()) > 3) return true;
		refused.add(signature.getUuid());
		return false;
	}
}
