package unnamed;

import android.os.Bundle;

/** 获取联系人头像 */
public final class ContactPhotoResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65569;

	final ContactPhotoTask task;

	/**
	 * When built by ContactPhotoTask, this is never null and ok is always true.
	 */
	public Bundle result;

	/**
	 * 获取联系人头像资源
	 * 
	 * @param task
	 * @param result
	 *            <i>ok</i> 是否执行, <i>account</i> 用户账号<br>
	 *            <i>contact_id</i> Contacts ID<br>
	 *            <i>img_blob_bt</i> 头像资源
	 */
	public ContactPhotoResult(ContactPhotoTask task, Bundle result)
	{
		super();
		this.task = task;
		this.result = result;
	}

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

}
