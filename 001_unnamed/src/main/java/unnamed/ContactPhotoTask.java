/*
 * Task that loads a contact's photo bytes by photo ID, saves them as a thumbnail, and commits a
 * result bundle holding the bytes, contact ID and account. The constructor builds all three stores
 * from the service. run does the lookup, the save and the commit, and initTask sets isBloker
 * before the base setup runs. When no photo is found, nothing is saved and no result is committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

/** 获取联系人头像 */
public final class ContactPhotoTask extends Task
{
	public static final int TASK_SERIAL = -65569;

	private int contactId;

	private ContactDataDao photoDao;

	private String url;

	private int photoId;

	private int sourceId;

	private String account;

	/** 是否远程 */
	private boolean remote;

	/** 保存远程用户头像 */
	private UserDao remotePhotoSaver;

	/** 保存本地联系人头像 */
	private EcpContactProvider localPhotoSaver;

	/**
	 * @param service
	 * @param contactId
	 *            联系人ContactID
	 * @param sourceId
	 *            联系人tbCall ID
	 * @param url
	 *            远程用户头像标志
	 * @param account
	 *            用户账号
	 * @param photoId
	 *            本地联系人头像资源ID
	 * @param remote
	 *            是否远程
	 */
	public ContactPhotoTask(KernelService service, int contactId, int sourceId, String url, String account, int photoId, boolean remote)
	{
		super(0);
		this.photoDao = new ContactDataDao(service);
		this.contactId = contactId;
		this.sourceId = sourceId;
		this.url = url;
		this.account = account;
		this.photoId = photoId;
		this.remote = remote;
		this.remotePhotoSaver = new UserDao(service);
		this.localPhotoSaver = new EcpContactProvider(service);
	}

	@Override
	public final void initTask()
	{
		// isBloker is set before calling the base initTask, the same order the other tasks here
		// use.
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run()
	{
		Bundle bundle = null;
		// Only a positive photo ID is looked up. With 0 or a negative ID the bundle stays null and
		// run ends without a result.
		if (photoId > 0)
		{
			byte[] bytes = photoDao.getPhoto(photoId);
			if (bytes != null)
			{
				bundle = new Bundle();
				bundle.putInt("contact_id", contactId);
				bundle.putString("account", account);
				bundle.putByteArray("img_blob_bt", bytes);
				bundle.putBoolean("ok", true);
				MediaDraft media = new MediaDraft();
				media.thumbnail = bytes;
				// The remote flag picks the store. Remote users are updated by url alone, while
				// local contacts are updated by sourceId, contactId and url.
				if (remote)
					remotePhotoSaver.updateUserImage(url, media);
				else
					localPhotoSaver.updateContactData(sourceId, media, contactId, url);
			}
		}
		if (bundle != null)
			commitResult(new ContactPhotoResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}

}
