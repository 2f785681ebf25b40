/*
 * Mutable data holder that CompanyLookup fills field by field from one JSON result row, then
 * shares through LookupResult and the cache.
 */
package company.lookup;

/**
 * Plain holder for one company row from a lookup response. Every field starts null and changes
 * only through its setter. CompanyLookup fills id, fullName, shortName, vatNumber, fullAddress and
 * status with getString, and registryNumber with optString. The address parts, euid and
 * noeuid are read with a null default.
 */
public final class CompanyRecord {
	
	private static String DEFAULT_VALUE = "nincs";
	
	/**
	 * Required in the response row: a missing id makes getString throw, which discards the entire
	 * lookup rather than this row alone.
	 */
	private String id;
	private String fullName;
	private String shortName;
	/**
	 * Also serves as a cache key in CompanyLookup. Rows without a registry number are stored under
	 * the null key, so each such record replaces the previous one there.
	 */
	private String registryNumber;
	private String euid;
	private String noeuid;
	/**
	 * Kept exactly as the service sent it. RegistryNumbers.compactVatNumber and formatVatNumber
	 * can reformat it only when it matches the VAT pattern; otherwise they return null.
	 */
	private String vatNumber;
	private String fullAddress;
	/**
	 * Address parts are optional and stay null when the row lacks them, independently of
	 * fullAddress, which is required.
	 */
	private String countryCode;
	private String postalCode;
	private String city;
	private String address;
	private String district;
	private String addressName;
	private String addressType;
	private String houseNumber;
	private String buildingNumber;
	private String stairwell;
	private String floor;
	private String door;
	/**
	 * Compared verbatim by RegistryNumbers.isActive, isUnderProcedure and isSuspended, so spelling
	 * and case must match the service's values exactly.
	 */
	private String status;
	
	/**
	 * Setters act on the same instance the cache holds, so changing a returned record also changes
	 * what later cache hits return for both its query key and its registry-number key.
	 */
	public final String getId() { return this.id; }
	public final void setId(String id) { this.id = id; }
	
	public final String getFullName() { return fullName; }
	public final void setFullName(String fullName) { this.fullName = fullName; }
	
	public final String getShortName() { return shortName; }
	public final void setShortName(String shortName) { this.shortName = shortName; }
	
	public final String getRegistryNumber() { return registryNumber; }
	public final void setRegistryNumber(String registryNumber) { this.registryNumber = registryNumber; }
	
	public final String getEuid() { return euid; }
	public final void setEuid(String euid) { this.euid = euid; }
	
	public final String getNoeuid() { return noeuid; }
	public final void setNoeuid(String noeuid) { this.noeuid = noeuid; }
	
	public final String getVatNumber() { return vatNumber; }
	public final void setVatNumber(String vatNumber) { this.vatNumber = vatNumber; }
	
	public final String getFullAddress() { return fullAddress; }
	public final void setFullAddress(String fullAddress) { this.fullAddress = fullAddress; }
	
	public final String getCountryCode() { return countryCode; }
	public final void setCountryCode(String countryCode) { this.countryCode = countryCode; }
	
	public final String getPostalCode() { return postalCode; }
	public final void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	
	public final String getCity() { return city; }
	public final void setCity(String city) { this.city = city; }
	
	public final String getAddress() { return address; }
	public final void setAddress(String address) { this.address = address; }
	
	public final String getDistrict() { return district; }
	public final void setDistrict(String district) { this.district = district; }
	
	public final String getAddressName() { return addressName; }
	public final void setAddressName(String addressName) { this.addressName = addressName; }
	
	public final String getAddressType() { return addressType; }
	public final void setAddressType(String addressType) { this.addressType = addressType; }
	
	public final String getHouseNumber() { return houseNumber; }
	public final void setHouseNumber(String houseNumber) { this.houseNumber = houseNumber; }
	
	public final String getBuildingNumber() { return buildingNumber; }
	public final void setBuildingNumber(String buildingNumber) { this.buildingNumber = buildingNumber; }
	
	public final String getStairwell() { return stairwell; }
	public final void setStairwell(String stairwell) { this.stairwell = stairwell; }
	
	public final String getFloor() { return floor; }
	public final void setFloor(String floor) { this.floor = floor; }
	
	public final String getDoor() { return door; }
	public final void setDoor(String door) { this.door = door; }
	
	public final String getStatus() { return status; }
	public final void setStatus(String status) { this.status = status; }
}
