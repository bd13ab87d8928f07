/*
 * Latitude and longitude as doubles, plus city and address text.
 */
package unnamed;

public class GeoLocation {
	public double latitude;
	public double longitude;
	public String city;
	public String address;
}
