package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ContactSyncHelper extends ContactSyncDao {

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public ContactSyncHelper(Context context) {
		super(context);
	}

	/**
	 * 用新的绑定列表同步本地数据库
	 * 
	 * @param userId
	 * @param parentNode
	 * @param parentGroupName
	 * @param binds
	 * @return
	 */
	public final boolean syncContacts(String userId,
			ContactGroup3 parentNode,
			String parentGroupName, ArrayList<ContactDetail> binds) {
		// Group links for these binds are removed before the superclass sync runs with the same
		// list.
		deleteContactGroupLinks(userId, binds);

		return (super.syncContacts(userId, parentNode,
				parentGroupName, (List) binds));
	}

}
