/*
 * Plain holder for the owner, subject and bulletin text that RosterHandler fills from a meta-data
 * element.
 */
package unnamed;

public final class BulletinMeta {
	public static final String META_DATA_TAG = "meta-data";
	public static final String OWNER_TAG = "owner";
	public static final String SUBJECT_TAG = "subject";
	public static final String BULLETIN_TAG = "bulletin";
	public String owner;
	public String subject;
	public String bulletin;
}
