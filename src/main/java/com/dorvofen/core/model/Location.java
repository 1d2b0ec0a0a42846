/*
 * Position record for a user, read and written by Gson; the longitude field is called longi in
 * Java but appears under the JSON key long.
 */
package com.dorvofen.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Location for a user
 */
public class Location {
	public float lat;
	
	@SerializedName("long")
	public float longi;
	
	public int altitude;
	public int hAccuracy; // horizontal
	public int vAccuracy; // vertical

	public Location() {}

	public Location(float lat, float longi, int altitude, int hAccuracy, int vAccuracy) {
		this.lat = lat;
		this.longi = longi;
		this.altitude = altitude;
		this.hAccuracy = hAccuracy;
		this.vAccuracy = vAccuracy;
	}
}
