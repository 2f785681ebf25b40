package search;

/**
 * One legal representative of the register (KASZ): name, chamber, contact and address fields.
 */
public final class RepresentativeRecord {

	private final String fullName, barName, kasz, email, phoneNumber;
	private final String postalCode, city, place, addressType, houseNumber, building, stairwell, floor, door;

	public RepresentativeRecord(String fullName, String barName, String kasz, String email, String phoneNumber,
			String postalCode, String city, String place, String addressType, String houseNumber,
			String building, String stairwell, String floor, String door) {
		this.fullName = fullName;
		this.barName = barName;
		this.kasz = kasz;
		this.email = email;
		this.phoneNumber = phoneNumber;
		this.postalCode = postalCode;
		this.city = city;
		this.place = place;
		this.addressType = addressType;
		this.houseNumber = houseNumber;
		this.building = building;
		this.stairwell = stairwell;
		this.floor = floor;
		this.door = door;
	}

	public final String getFullName() {
		return fullName;
	}

	public final String getBarName() {
		return barName;
	}

	public final String getKasz() {
		return kasz;
	}

	public final String getEmail() {
		return email;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final String getCity() {
		return city;
	}

	public final String getPlace() {
		return place;
	}

	public final String getAddressType() {
		return addressType;
	}

	public final String getHouseNumber() {
		return houseNumber;
	}

	public final String getBuilding() {
		return building;
	}

	public final String getStairwell() {
		return stairwell;
	}

	public final String getFloor() {
		return floor;
	}

	public final String getDoor() {
		return door;
	}
}
