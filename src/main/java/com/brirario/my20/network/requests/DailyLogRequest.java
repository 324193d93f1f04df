/*
 * Request body for a daily log: user, date, signature, report, the ELD log entries and the form
 * data. Nested LogRequest holds one log entry and FormAttributes the form with its trips;
 * UnidentifiedLogsRequest reuses LogRequest and FormRequest reuses FormAttributes. The list fields
 * are created at construction, so they start empty rather than null.
 */
package com.brirario.my20.network.requests;

import com.google.gson.annotations.SerializedName;
import com.brirario.eldlogapi.model.form.FormCoDriver;

import java.util.ArrayList;
import java.util.List;

public class DailyLogRequest {

	private String userId;
	private String date;
	private String signature;
	private String report;
	/**
	 * Sent as the string "true" unless setAppend replaces it, not as a boolean.
	 */
	private String append = "true";

	private boolean overwrite;

	/**
	 * There is no setter; entries are added through getEldLogsAttributes(), so they are sent in
	 * the order callers add them.
	 */
	private ArrayList<LogRequest> eldLogsAttributes = new ArrayList<>();

	/**
	 * Null until setFormAttributes is called; nothing here creates a default.
	 */
	private FormAttributes formAttributes;

	public DailyLogRequest() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setAppend(String append) {
		this.append = append;
	}

	public ArrayList<LogRequest> getEldLogsAttributes() {
		return eldLogsAttributes;
	}

	public void setFormAttributes(FormAttributes formAttributes) {
		this.formAttributes = formAttributes;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * One ELD log event. Coordinates, speed, mileage and engine hours are all held as strings, so
	 * no numeric format or rounding is applied here.
	 */
	static public class LogRequest {

		/**
		 * transient keeps Gson from writing this id into the JSON; it is reachable only through
		 * getId and setId.
		 */
		transient long id;

		/**
		 * Serialized under the shorter keys lat and lng instead of the field names.
		 */
		@SerializedName("lat")
		private String latitude;

		@SerializedName("lng")
		private String longitude;

		private String vin;

		private String velocity;

		private String vehicleMiles;

		private String engineHours;

		private String macAddress;

		private String provider;

		private AnnotationRequest annotationAttributes;

		private boolean deviceConnected;

		private String eventSequenceId;

		// raw log from eld
		private String raw;

		private String firmware;

		private String fromTimestamp;
		private String toTimestamp;
		private String exemptionType;
		/**
		 * Separate from the outer DailyLogRequest overwrite flag; each entry carries its own
		 * value, false by default.
		 */
		private boolean overwrite;

		private String state;

		public LogRequest() {
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public void setVehicleMiles(String vehicleMiles) {
			this.vehicleMiles = vehicleMiles;
		}

		public void setEngineHours(String engineHours) {
			this.engineHours = engineHours;
		}

		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

		public void setProvider(String provider) {
			this.provider = provider;
		}

		public void setAnnotationAttributes(AnnotationRequest annotationAttributes) {
			this.annotationAttributes = annotationAttributes;
		}

		public void setDeviceConnected(boolean deviceConnected) {
			this.deviceConnected = deviceConnected;
		}

		public void setEventSequenceId(String eventSequenceId) {
			this.eventSequenceId = eventSequenceId;
		}

		public void setVelocity(String velocity) {
			this.velocity = velocity;
		}

		public void setRaw(String raw) {
			this.raw = raw;
		}

		public void setFirmware(String firmware) {
			this.firmware = firmware;
		}


		public String getFromTimestamp() {
			return fromTimestamp;
		}

		public void setFromTimestamp(String fromTimestamp) {
			this.fromTimestamp = fromTimestamp;
		}

		public String getToTimestamp() {
			return toTimestamp;
		}

		public void setToTimestamp(String toTimestamp) {
			this.toTimestamp = toTimestamp;
		}

		public String getExemptionType() {
			return exemptionType;
		}

		public void setExemptionType(String exemptionType) {
			this.exemptionType = exemptionType;
		}

		public void setOverwrite(boolean overwrite) {
			this.overwrite = overwrite;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}


	/**
	 * Form part of the daily log; FormRequest also sends it on its own.
	 */
	public static class FormAttributes {

		private String timestamp;
		private String fallbackVin;
		private String driverName;
		private String lat;
		private String lng;
		/**
		 * Starts empty. setTrips replaces the list object, so items added earlier through
		 * getTrips() on the old list are no longer part of the request.
		 */
		private List<Trip> trips = new ArrayList<>();
		private String distance;
		private FormCoDriver coDriver;
		private String coDriverId;
		private String outputFileComment;

		private String homeTerminalAddress;
		private String officeTerminalAddress;

		/**
		 * Reachable only through getTrailers(), so it starts empty and is filled in place.
		 */
		private ArrayList<String> trailers = new ArrayList<>();

		private String shippingDocuments;

		public void setDriverName(String driverName) {
			this.driverName = driverName;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public void setShippingDocuments(String shippingDocuments) {
			this.shippingDocuments = shippingDocuments;
		}

		public String getShippingDocuments() {
			return shippingDocuments;
		}

		public ArrayList<String> getTrailers() {
			return trailers;
		}

		public void setOutputFileComment(String outputFileComment) {
			this.outputFileComment = outputFileComment;
		}

		public String getOfficeTerminalAddress() {
			return officeTerminalAddress;
		}

		public void setOfficeTerminalAddress(String officeTerminalAddress) {
			this.officeTerminalAddress = officeTerminalAddress;
		}

		public String getHomeTerminalAddress() {
			return homeTerminalAddress;
		}

		public void setHomeTerminalAddress(String homeTerminalAddress) {
			this.homeTerminalAddress = homeTerminalAddress;
		}

		public FormCoDriver getCoDriver() {
			return coDriver;
		}

		public void setCoDriver(FormCoDriver coDriver) {
			this.coDriver = coDriver;
		}

		public String getCoDriverId() {
			return coDriverId;
		}

		public void setCoDriverId(String coDriverId) {
			this.coDriverId = coDriverId;
		}

		public FormAttributes() {
			super();
		}

		public String getFallbackVin() {
			return fallbackVin;
		}

		public void setFallbackVin(String fallbackVin) {
			this.fallbackVin = fallbackVin;
		}

		public List<Trip> getTrips() {
			return trips;
		}

		public void setTrips(List<Trip> trips) {
			this.trips = trips;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		/**
		 * One trip of the form: a vehicle's VIN and truck number, with its own trailer list
		 * separate from the form-level trailers.
		 */
		static public class Trip {

			private String vin;
			private String truckNumber;
			private List<String> trailers = new ArrayList<>();

			public Trip() {
			}

			public String getVin() {
				return vin;
			}

			public void setVin(String vin) {
				this.vin = vin;
			}

			public List<String> getTrailers() {
				return trailers;
			}

			public void setTrailers(List<String> trailers) {
				this.trailers = trailers;
			}

			public String getTruckNumber() {
				return truckNumber;
			}

			public void setTruckNumber(String truckNumber) {
				this.truckNumber = truckNumber;
			}
		}
	}
}
