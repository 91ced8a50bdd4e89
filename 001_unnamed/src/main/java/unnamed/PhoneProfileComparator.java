package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneProfile;

import java.util.Comparator;

/**
 * Orders handset numbers for ContactSync.buildContactPack: same min-match keys side by side, the heaviest
 * first, so that dropping a duplicate keeps the number of the favourite / newest contact.
 */
final class PhoneProfileComparator implements Comparator<PhoneProfile> {
	final ContactSync owner;

	PhoneProfileComparator(ContactSync owner) {
		this.owner = owner;
	}

	@Override
	public int compare(PhoneProfile a, PhoneProfile b) {
		String ka = a.phoneMinMatch == null ? "" : a.phoneMinMatch;
		String kb = b.phoneMinMatch == null ? "" : b.phoneMinMatch;
		int c = ka.compareTo(kb);
		if (c != 0) {
			return c;
		}
		return Long.compare(b.weightvalue, a.weightvalue);
	}
}
