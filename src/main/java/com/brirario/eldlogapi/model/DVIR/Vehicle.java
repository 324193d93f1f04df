/*
 * Keeps the power unit of an inspection report as a Realm object: its VIN, unit id, carrier and
 * the defects found on it. getAllDefects reduces that defect list to distinct categories for
 * display.
 */
package com.brirario.eldlogapi.model.DVIR;

import com.brirario.eldlogapi.util.dummy.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Realm-stored power unit of an inspection report, keyed by a random UUID assigned at construction,
 * with its own defect list.
 */
public class Vehicle extends RealmObject {
	@PrimaryKey
	private String uuid;
	private String vin;
	private String powerUnitId;
	private int carrier_id;
	private RealmList<Defect> defects;

	/**
	 * The key and an empty defect list are set on every construction, so a new unit already has
	 * its primary key before it is first stored.
	 */
	public Vehicle() {
		uuid = UUID.randomUUID().toString();
		defects = new RealmList<>();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPowerUnitId() {
		return powerUnitId;
	}

	public void setPowerUnitId(String powerUnitId) {
		this.powerUnitId = powerUnitId;
	}

	public int getCarrier_id() {
		return carrier_id;
	}

	public void setCarrier_id(int carrier_id) {
		this.carrier_id = carrier_id;
	}

	public RealmList<Defect> getDefects() {
		return defects;
	}

	public void setDefects(RealmList<Defect> defects) {
		this.defects = defects;
	}

	/**
	 * The distinct defect categories in title case, as Trailer.getDefectsList gives them.
	 */
	public List<String> getAllDefects() {
		// Keeps the first spelling met for each category, comparing without case; e.g.
		// BRAKE_LINES, brake_lines and TIRES give two entries, BRAKE_LINES and TIRES.
		List<String> categoryList = new ArrayList<>();
		for (Defect defect : defects) {
			boolean hasCategory = false;
			for (String category : categoryList)
				if (defect.getCategory().equalsIgnoreCase(category))
					hasCategory = true;
			if (!hasCategory)
				categoryList.add(defect.getCategory());
		}
		// Underscores become spaces before Utils.toTitleCase runs, so BRAKE_LINES is passed on as
		// "BRAKE LINES".
		for (int i = 0; i < categoryList.size(); i++)
			categoryList.set(i, Utils.Companion.toTitleCase(categoryList.get(i).replace("_", " ")));
		return categoryList;
	}
}
