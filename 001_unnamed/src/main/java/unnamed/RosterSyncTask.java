/*
 * Merges one page of roster data into the database, batching across pages through static lists in
 * RosterCache. Each run appends the page's roster and no-info entries to the shared pending lists.
 * A list is flushed once it holds 300 or more entries, or when the page is marked rspEmpty. When
 * the final page is empty, a first-time sync also sets the user's syn_roster flag and starts
 * follow-up downloads. The request bundle comes back with ok, showRoster and, at the end, finish.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

/**
 * 
 * 拉取好友表数据并入库，同时阻塞客户端拉取任务
 * 
 */

public final class RosterSyncTask extends Task 
{

    final KernelService service;
    private Bundle bundle;
    private boolean over;
    private boolean showRoster;
    private CommonInfoDao etagDao;
    private NoRosterInfoDao friendDao;
    private ConfigDao infoDao;
    private UserDao userDao;
    private EcpContactSyncer rosterDao ;
    private GroupDao2 contactDao ;
    private RosterData rosterBatch;
    private WeightDetailProvider syncDao;
    public final static int SERIAL_NUM = -65537;

    public RosterSyncTask(KernelService service, Bundle bundle, RosterRequest detail) {
        // The constructor passes 19 to Task, while getSerialNum reports -65537.
        super(19);
        this.service = service;
        this.bundle = bundle;
        userDao = new UserDao(service);
        rosterDao = new EcpContactSyncer(service);
        contactDao = new GroupDao2(service);
        friendDao = new NoRosterInfoDao(service);
        
        // over comes from the page's rspEmpty flag. It forces both pending lists to be flushed
        // regardless of size.
        over = detail.rspEmpty;
        showRoster = false;
        rosterBatch = detail.detail;
        
        syncDao = new WeightDetailProvider(service);  
        infoDao = new ConfigDao(service);
        etagDao = new CommonInfoDao(service);
    }

    /**
     * 设置阻塞任务
     */
    @Override
    public void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public void dispose() {
        // Clears the page lists. run reads their sizes, so it must finish before dispose.
        rosterBatch.rosterList.clear();
        rosterBatch.rosterNoInfoList.clear();
        super.dispose();
    }

    public void run() {
        String user_id = bundle.getString("account");
        AppLog.logDebug("ROSTER", "user_id=" + user_id + " over=" + over
                + " rosterList = " + rosterBatch.rosterList.size() + " rosterNoInfoList=" + rosterBatch.rosterNoInfoList.size());

        flushRosterBatch(user_id, over, rosterBatch);

        // Runs only when over is set and the page was empty. The first flush has already cleared
        // both pending lists, so this second call syncs an empty list. Its return value decides
        // whether the completion steps run.
        if (over && rosterBatch.rosterList.size() == 0 && rosterBatch.rosterNoInfoList.size() == 0) {
            
            boolean log = flushRosterBatch(user_id, over, rosterBatch);
            // 判断是否同步过
            if(log){
	            // Only the first completed sync does this work: syn_roster is set to Y, the
	            // dlrosterinfo download starts, and account sync starts. Later syncs skip it once
	            // the column reads Y.
	            String o = Util.NullToString(userDao.getUserColumn(user_id, "syn_roster"));
	            if(!o.equals(YesNo.Y.getValue())){
	            	User user = new User();
	            	user.syn_roster = YesNo.Y.getValue();
	            	userDao.updateSynFlags(user_id, user);// 同步好友完成
	    			SmsHelper.runDownloadByType("dlrosterinfo", service, etagDao,user_id, 0);
	    			RosterSyncHelper.startAccountSync(false, service, etagDao, user_id, YesNo.Y.getValue());
	            }
        
			RosterCache.clearCache();

            }
            // finish is set on the empty final page even when the second flush returned false.
            bundle.putBoolean("finish", true);
        }
        bundle.putBoolean("ok", true);
        bundle.putBoolean("showRoster", showRoster);
        commitResult(new RosterSyncResult(this, bundle), CommitAction.WAKE_UP);
    }

    private boolean flushRosterBatch(String tag, boolean over, RosterData detail) {
        boolean ok = true;
        // Example: with 120-entry pages, the pending list holds 240 after two pages. The third
        // page brings it to 360, which reaches 300 and triggers a flush. A page with over set
        // flushes at any size.
        if (detail.rosterList.size() > 0) RosterCache.pendingList.addAll(detail.rosterList);
        if (over || RosterCache.pendingList.size() >= 300) {
            // getInstance is called with the account and both DAOs before each flush. The flush
            // then uses RosterCache's contact, phone and group caches.
            RosterCache.getInstance(tag,rosterDao,contactDao);
            ok = rosterDao.syncRoster(tag, RosterCache.pendingList, null, null, RosterCache.contactCache,RosterCache.phoneCache,RosterCache.groupCache);
            RosterCache.pendingList.clear();

            // showRoster turns true only when the roster list is flushed, not when only the
            // no-info list is.
            showRoster = true;

        }
        if (detail.rosterNoInfoList.size() > 0) RosterCache.pendingItems.addAll(detail.rosterNoInfoList);
        if (over || RosterCache.pendingItems.size() >= 300) {
            RosterCache.getInstance(tag,rosterDao,contactDao);
            // The outcome of the no-info sync is not captured. The returned ok reflects only
            // syncRoster.
            friendDao.syncDisnames(tag, RosterCache.pendingItems,RosterCache.contactCache);
            RosterCache.pendingItems.clear();
        }
        return ok;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
