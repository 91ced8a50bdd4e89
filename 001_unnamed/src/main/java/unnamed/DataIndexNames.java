/*
 * Names the three indexes DataTable.addIndex builds on data: by contact_id, by mimetype, and by
 * both.
 */
package unnamed;

import android.provider.BaseColumns;

public final class DataIndexNames implements BaseColumns {
	public final static String dataContactIdIndex = "data_contact_id_index"; 
	public final static String dataMimetypeIndex = "data_mimetype_index";
	public final static String dataContactIdMimetypeIndex = "data_contact_id_mimetype_index";
}
