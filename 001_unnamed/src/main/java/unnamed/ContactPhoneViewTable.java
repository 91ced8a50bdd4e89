/*
 * Defines contact_phone_view, a view that unions local contact data rows with cloud contacts into
 * one set of seventeen columns, and serves it through BaseTable with the caller's arguments passed
 * to SQLiteDatabase. The mimetype numbers in the local half come from static indexes read from
 * ContactFieldIndex when the class loads. If that map has no entry for one of the names, unboxing
 * null throws and the class fails to initialise.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ContactPhoneViewTable extends BaseTable {
	/**
	 * 号码索引
	 */
	protected static final int PHONE_INDEX = ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
	/**
	 * ecp 信息
	 */
	protected static final int ECP_INFO_INDEX = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue());
	/**
	 * 群组信息
	 */
	protected static final int ECP_GROUP_INDEX = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());
	
	public static final String CONTACT_PHONE_VIEW_NAME = "contact_phone_view";
	
	private static final String [] URI_PATHS = new String[] { 
		  "ecp.contact_phone_view"
	};

	public ContactPhoneViewTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = CONTACT_PHONE_VIEW_NAME;
		paths = URI_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			final StringBuilder buff = new StringBuilder();
			// IF NOT EXISTS keeps an existing view unchanged, so an edited SELECT here takes
			// effect only after the old view has been dropped.
			buff.append("CREATE VIEW IF NOT EXISTS " + CONTACT_PHONE_VIEW_NAME + " AS ");

			buff.append("select a.contact_id as contact_id,"); 
			buff.append("b.user_id as user_id,"); 
			buff.append("a.ref_ecp as ref_ecp,"); 
			buff.append("a.data0 as phone,");
			buff.append("b.showname as showname,");
			buff.append("a.data1 as remark,"); 
			buff.append("a.data4 as lookupkey,"); 
			buff.append("a.mimetype as mimetype,");
			buff.append("b.group_mask as group_mask,"); 
			buff.append("b.weight_weight_value as weight,"); 
			buff.append("b.weight_status as weight_status,");
			buff.append("b.local_contact_id as local_contact_id,");
			buff.append("a.data5 as ecp_account,");
			// A missing data9 reads as '0' and a missing data11 as '1', so is_public and
			// is_inroster are never null for local rows.
			buff.append("coalesce(a.data9,'0') as is_public,");
			buff.append("coalesce(a.data11,'1') as is_inroster,");
			// Local rows carry null src and net_contact_id, while cloud rows carry mimetype '-1',
			// which lets a reader tell the two halves apart.
			buff.append("null as src ,"); 
			buff.append("null as net_contact_id ");
			buff.append(" from data a left join contact b ");
			buff.append(" on a.contact_id = b._id "); 
			// The two indexes are spliced in as numbers when the view is created, so the local
			// half includes only rows of those two data types.
			buff.append(" where (a.mimetype = " + PHONE_INDEX + " or a.mimetype = " + ECP_INFO_INDEX + ") "); 
			
			// UNION drops rows that are identical in every column. Both SELECTs must list the same
			// seventeen columns in the same order, because the view takes its column names from
			// the first.
			buff.append(" union ");
			//云联系人
			buff.append("select a._id as contact_id,");
			buff.append(" a.user_id as user_id,");
			// ref_ecp is '1' only when the cloud contact has a non-empty account; null or '' gives
			// '0'.
			buff.append("( case when b.ecp_account is null or b.ecp_account = ''  then '0' else '1' end )  as ref_ecp,");
			// This correlated subquery takes the smallest data0 among that cloud contact's
			// cloud_data rows with mimetype 6, or null if there are none.
			buff.append("( select d.data0 from cloud_data d");
			buff.append(" where  d.cloud_contact_id = b._id");
			buff.append(" and d.mimetype = 6");
			buff.append(" order by d.data0 limit 1");
			buff.append(" ) as phone,");
			buff.append("b.showname as showname,");
			buff.append("null as remark,"); 

			buff.append("a.phone as lookupkey,"); 
			buff.append("'-1' as mimetype,");
			buff.append("a.total_group_mask as group_mask,"); 
			buff.append("'0' as weight,"); 
			buff.append("'1' as weight_status,");
			buff.append("'0' as local_contact_id,");
			buff.append("b.ecp_account as ecp_account,");
			buff.append("'0' as is_public,");
			buff.append("1 as is_inroster,");
			buff.append("b.type as src ,"); 
			buff.append("b.net_contact_id as net_contact_id "); 
			buff.append(" from ecp_group_for_cloud a left join cloud_contact b ");
			
			buff.append(" on a.net_contact_id = b.net_contact_id "); 
			
			//只取云联系人唯一且分组掩码不为0的记录
			buff.append("where                                                               ");
			buff.append(" ( (                                                                 ");
			buff.append("   select count(*) from cloud_contact where net_contact_id=  b.net_contact_id       )=1");
			
			buff.append("  and a.total_group_mask <> 0 ");
			buff.append("   )");
			
			// This ORDER BY follows the last SELECT, so it sorts the combined rows of both halves.
			buff.append(" order by net_contact_id , a.contact_id asc ");
			
			buff.append(";");
	        AppLog.logTagOne("@@@@@@@@@@@@@@@@@@@"+ buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(CONTACT_PHONE_VIEW_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return  true; 
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {	
		return true; 
	}

	@Override
	public String getType(int match) {
        return null;
	}

	@Override
	public Cursor query(SQLiteDatabase database,Context context, int match, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Queries read the view like a table, and match and uri are not consulted.
		return database.query(CONTACT_PHONE_VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values) {
		return Uri.parse(database.insert(CONTACT_PHONE_VIEW_NAME, null, values)+"");
	}

	@Override
	public int delete(SQLiteDatabase database,Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(CONTACT_PHONE_VIEW_NAME, selection, selectionArgs);
	}

	@Override
	public int update(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return database.update(CONTACT_PHONE_VIEW_NAME, values, selection, selectionArgs);
	}
}
