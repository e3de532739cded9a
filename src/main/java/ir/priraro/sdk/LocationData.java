/*
 * Holds one location reading: latitude, longitude, city, province, country and address as strings,
 * plus a new-reading flag and a long time value, all set by the constructor and read back through
 * package-private getters.
 */
package ir.priraro.sdk;

class LocationData {

	String latitude;
	String longitude;
	String city;	
	String province;
	String country;
	String address;
	boolean isNew;
	long time;
	
	/**
	 * Arguments are stored as given with no checks, so a null string stays null.
	 */
	LocationData(String latitude, String longitude, String city, String province,
			String country, String address, boolean newLocation, long locationTime) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
		this.address = address;
		this.isNew = newLocation;
		this.time = locationTime;
		this.country = country;
	}
	
	String getLatitude() {
		return this.latitude;
	}
	
	String getLongitude() {
		return this.longitude;
	}
	
	String getCity() {
		return this.city;
	}	

	boolean isNewLocation() {
		return this.isNew;
	}
	
	long getLocationTime() {
		return this.time;
	}
	
	String getProvince() {
		return this.province;
	}
	
	String getCountry() {
		return this.country;
	}
	
	String getAddress() {
		return this.address;
	}
}
