/*
 * Realm model for a trailer identified by a random UUID, owning its own list of Defect objects;
 * getDefectsList turns those defects into distinct, readable category names.
 */
package com.brirario.eldlogapi.model.DVIR;

import com.google.gson.annotations.SerializedName;
import com.brirario.eldlogapi.util.dummy.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Trailer extends RealmObject {
	@PrimaryKey
	private String uuid;
	/**
	 * Gson reads and writes this field under the JSON key trailer_number.
	 */
	@SerializedName("trailer_number")
	private String trailerNumber;
	private RealmList<Defect> defects;

	public Trailer() {
		uuid = UUID.randomUUID().toString();
		defects = new RealmList<>();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public RealmList<Defect> getDefects() {
		return defects;
	}

	public void setDefects(RealmList<Defect> defects) {
		this.defects = defects;
	}

	public String getTrailerNumber() {
		return trailerNumber;
	}

	public void setTrailerNumber(String trailerNumber) {
		this.trailerNumber = trailerNumber;
	}

	/**
	 * Keeps the first spelling of each category, compared without case, in order of first
	 * appearance. It then turns underscores into spaces and passes each entry through toTitleCase;
	 * for example, BRAKES, brakes and air_lines leave BRAKES and air lines. Every defect needs a
	 * non-null category.
	 */
	public List<String> getDefectsList() {
		List<String> categoryList = new ArrayList<>();

		for (int i = 0; i < defects.size(); i++) {
			boolean hasCategory = false;

			if (categoryList.size() > 0) {
				for (int j = 0; j < categoryList.size(); j++)
					if (defects.get(i).getCategory().equalsIgnoreCase(categoryList.get(j)))
						hasCategory = true;
			}

			if (!hasCategory)
				categoryList.add(defects.get(i).getCategory());
		}

		for (int i = 0; i < categoryList.size(); i++)
			categoryList.set(i, Utils.Companion.toTitleCase(categoryList.get(i).replace("_", " ")));

		return categoryList;
	}
}
