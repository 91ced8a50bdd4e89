/*
 * Call-log read task that leaves service numbers out by overriding excludes, the check that
 * decides whether a number is skipped.
 */
package unnamed;

import android.content.Context;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogReadTask;

/**
 * 服务号通话查询（排除服务号通话记录）
 */
public final class ServiceNumberCallLogTask extends CallLogReadTask
{

	/** 服务号开头 */
	private static final String PREFIX_1065 = "1065";
	private static final String PREFIX_11806 = "11806";

	public ServiceNumberCallLogTask(Context context, int contactsTaskId, int messageTaskId)
	{
		super(context, contactsTaskId, messageTaskId);
	}

	/**
	 * 判断该电话号码是否为服务号
	 * 
	 * @param number
	 *            电话号码
	 * @param mrsType
	 *            电话号码类别
	 * */
	@Override
	public final boolean excludes(String number, int mrsType)
	{
		// Numbers shorter than 8 characters are never excluded, so 10658 is kept. Longer numbers
		// starting with 1065 or 11806 are excluded, so 10658888 is dropped while 13800138000 is
		// kept.
		if (number.length() < 8)
			return false;
		if (number.startsWith(PREFIX_1065, 0) || number.startsWith(PREFIX_11806, 0))
			return true;
		return false;
	}
}
