/*
 * Task that, for a recommend action, saves the recommended user as a received contact of the
 * account, unless that number is already a contact or a friend. run checks the action string and
 * compares the holder's current user with the friend list from the roster store and with the
 * contact syncer. It then inserts the user through the roster store. The caller's bundle is
 * returned in the result with ok set to true. dispose clears the holder's current user.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/** 推荐好友信息 */
public final class FriendRecommendTask extends Task
{
	public static final int TASK_SERIAL = -65621;

	private RosterDao friendDao;

	private EcpContactSyncer recommendDao;

	private String action;

	private Bundle bundle;

	private KernelService service;

	private RecommendHolder source;

	private ContactInfo2 recommend;

	private ArrayList friendList;

	public FriendRecommendTask(KernelService service, RosterInfo request, Bundle bundle)
	{
		super(FriendRecommendTask.TASK_SERIAL);
		this.service = service;
		this.friendDao = new RosterDao(service);
		this.recommendDao = new EcpContactSyncer(service);
		this.recommend = new ContactInfo2();
		this.friendList = new ArrayList();
		this.action = request.id;
		this.bundle = bundle;
		this.source = request.rosterInfo;
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void dispose()
	{
		if (recommend != null)
			recommend = null;
		source.clearCurrentUser();
		super.dispose();
	}

	@Override
	public final void run()
	{
		// 推荐好友
		int index = Util.NullToString(action).indexOf("reCommEnd");
		// An action containing reCommEnd at any position triggers the recommendation path; any
		// other action goes straight to committing the result.
		if (index >= 0)
		{
			String account = bundle.getString("account");
			recommend = source.currentUser;
			// 推荐存在查询结果
			friendList = friendDao.queryContacts(account);
			if (recommendDao.isRoster(account, recommend.number))
			{
				AppLog.logTagTwo("推荐已存在或是好友~");
				// This return, and the one inside the loop, leave run without committing any
				// result.
				return;
			}
			for (Object o : friendList)
			{
				ContactInfo2 ri = (ContactInfo2) o;
				// A match on any friend's number, or an existing contact record, returns without
				// committing a result. The contact record is also checked before the loop, so an
				// empty friend list does not skip it.
				if (recommend.number.equals(ri.number) || recommendDao.isRoster(account, recommend.number))
				{
					AppLog.logTagTwo("推荐已存在或是好友~");
					return;
				}
			}
			AppLog.logTagTwo("新朋友总数" + friendDao.countContacts(account));
			recommend.account = account;
			// ok is only logged; the committed result still reports ok as true whether the insert
			// succeeded or not.
			boolean ok = friendDao.insertContact(recommend, Direction.Recv);
			AppLog.logTagTwo(recommend.number + "  " + ok);
		}
		// Every path that reaches here sets ok to true, including actions that did no
		// recommendation at all.
		bundle.putBoolean("ok", true);
		commitResult(new FriendRecommendResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
