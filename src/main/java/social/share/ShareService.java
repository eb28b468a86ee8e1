/*
 * Common base type, with no members, of FoursquareShare and TwitterManager.
 */
package social.share;

public class ShareService {
}
