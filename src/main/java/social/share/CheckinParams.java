/*
 * Holds the fields of one Foursquare checkin; broadcast starts as "public".
 */
package social.share;

public final class CheckinParams {

	public String broadcast = "public";
	public String venueId;
	public String shout;
	public Double latitude;
	public Double longitude;


}
