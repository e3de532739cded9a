package ir.priraro.sdk;

class TargetingInfo {

	String latitude;
	String longitude;
	String city;	
	String province;
	String country;
	String address;
	boolean newLocation;
	long locationTime;
	
	TargetingInfo(String latitude, String longitude, String city, String province,
			String country, String address, boolean newLocation, long locationTime) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
		this.address = address;
		this.newLocation = newLocation;
		this.locationTime = locationTime;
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
		return this.newLocation;
	}
	
	long getLocationTime() {
		return this.locationTime;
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
