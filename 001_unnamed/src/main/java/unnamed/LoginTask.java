/*
 * Owns one socket connection and the login flow that runs over it. The state lives in static
 * fields and AppSession. onConnected records the session in the KernelService, sets loggedIn and
 * calls resumeLogin. resumeLogin uses prepareAutoLogin to fill account, password and key from
 * memory or the last stored user, then sends a LoginRequest. ioHandle handles the serial-2 reply.
 * On success it saves the user, sets syncing, reports LoginOK and starts CacheInitTask. For 5xx,
 * 403 and 401 replies it decides whether clients are told. applyLoginArgs takes new credentials
 * and also runs after every failed or reset connection, moving through addresses with goNextTag or
 * calling reconnect.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.io.connect.android.ConnectTimer;

import java.util.Date;
import java.util.List;

import logic.extenal.android.bean.User;
import logic.shared.local.data.NoFormateConsts;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * @description 登陆任务，也报告登陆状态的变更<br>
 *              从数据库获取自动登录的账号
 */
public final class LoginTask extends SocketFeture {

    /**
     * This is the kernel's shared commonInfoDao, not a private copy. ISCHANGELOGIN is written here
     * on success and read in prepareAutoLogin.
     */
    private CommonInfoDao settings;

    private UserDao userStore;

    private KernelService kernelService;

    /**
     * The pid of the process to kill on an account change; -1 means none. applyLoginArgs kills it
     * only when it is above 0.
     */
    public static int pid = -1;

    /**
     * When false, applyLoginArgs on a dirty session also kills this process itself after the pid.
     */
    public static boolean restartMain = false;

    /**
     * Counts replies whose code starts with "5" since the last successful login. A later 403 reads
     * it.
     */
    private int server_error_count = 0;

    /**
     * Only the first 403 since the last success can be held back from clients; later ones are
     * always broadcast.
     */
    private boolean forbiddenReported = false;

    /**
     * Made by applyLoginArgs for an address that is in none of the three address lists, and by the
     * kernel's reconnect for the allocated server.
     */
    public LoginTask(KernelService kernelService, String address) {
        super(address, kernelService.ioService);
        this.kernelService = kernelService;
        settings = kernelService.commonInfoDao;
        userStore = new UserDao(this.kernelService);
    }

    public final int getNextDelay() {
        return 2 * 1;
    }

    /**
     * Time of the last accepted onConnected. onConnectionReset compares against it to spot drops
     * within 5000 ms.
     */
    private long connectedAt;

    /**
     * Counts quick drops. Once it passes 3, goNextTag moves to the next address and the count
     * restarts at 0.
     */
    private int quickDropCount;

    @Override
    public final boolean ioHandle(ITaskResult taskResult,
            TaskService taskService) {
        // The parent SocketFeture sees every result first, and only what it leaves unhandled
        // reaches this switch.
        if (super.ioHandle(taskResult, taskService))
            return true;

        boolean result = true;
        switch (taskResult.getSerialNum()) {

            case 2:
                // While dirty, a login reply is not processed; serial 8 is requested on
                // kernelService.ioSession instead.
                if (AppSession.dirty) {
                    kernelService.ioService.requestService(kernelService.ioSession, 8, false, 0L);
                } else {
                    boolean broadcast = true;
                    LoginRequest rs = (LoginRequest) taskResult;
                    // The Bundle cached under 6 by applyLoginArgs or prepareAutoLogin. It is
                    // filled with the user's data and sent back to clients.
                    Bundle bundle_send = (Bundle) AppSession.sparseCache
                            .get(6);
                    // An ok reply that arrives while syncing is already true skips this block and
                    // is judged by its code below.
                    if (rs.ok && !AppSession.syncing) {

                        AppSession.lastServer = AppSession.lastNetwork;

                        // 清空之前的联系人相关内存缓存
                        AppSession.clearContactCaches();

                        // From here on, resumeLogin re-reports LoginOK instead of sending another
                        // LoginRequest, and ChangeAccountTask sends a logout first.
                        AppSession.syncing = true;
                        serverId = rs.serverUuid;
                        // Writing "false" lets prepareAutoLogin reload this user after a later
                        // reconnect that has no credentials in memory.
                        settings.setValue(SyncKey.ISCHANGELOGIN, null, "false");
                        server_error_count = 0;
                        forbiddenReported = false;
                        // 房间列表，联系人列表是否已经下载过
                        String onlyDown = YesNo.N.getValue();
                        final String reconnect = rs.reconnect;

                        // The account the client sent takes priority. The server's ecpAccount is
                        // used only when the cached Bundle has none.
                        String account = bundle_send.getString("account");
                        if (Util.isEmpty(account)) {
                            account = rs.ecpAccount;
                        }
                        SettingsPrefs.getInstance(kernelService, account);
                        ConfigPrefs.getInstance(kernelService, account);
                        bundle_send.putString("ecpnumber",
                                rs.ecpNumber);

                        User user = userStore.getUser(account);

                            String imsi = CommonUtil.getImsi(kernelService);
                            String sp_password = bundle_send
                                    .getString("password");
                            String sp_key = bundle_send
                                    .getString("key");
                            // Without a password, the key is stored as passwd. prepareAutoLogin
                            // later reads a passwd equal to the key as a key login.
                            if (Util.isEmpty(sp_password)) {
                                sp_password = sp_key;
                            }

                        // An unknown account is inserted and a SyncMessageTask is started for it.
                        // A known one is updated, and its stored profile is copied into the Bundle
                        // for the client.
                        if (user == null) {
                                user = new User();
                            user.user_id = account;
                            user.ecp_number = rs.ecpNumber;
                                user.passwd = sp_password;
                            user.is_passwd = YesNo.Y.getValue();
                            user.is_inited = YesNo.Y.getValue();
                            user.login_time = new Date().getTime();
                                user.imsi = imsi;
                                user.key = sp_key;
                            userStore.insertUser(user);

                            // 本地没有该账号，启动同步任务
                            kernelService.mAService.requestService(new SyncMessageTask(kernelService,
                                    account), getBindSerial());

                        } else {
                            // onlyDown starts as N and takes the stored user's syn_roster only for
                            // a known account. It is then passed to CacheInitTask.
                            onlyDown = user.syn_roster;
                                user.user_id = account;
                            user.ecp_number = rs.ecpNumber;
                                user.passwd = sp_password;
                            user.is_passwd = YesNo.Y.getValue();
                            user.is_inited = YesNo.Y.getValue();
                            user.login_time = new Date().getTime();
                                user.imsi = imsi;
                                user.key = sp_key;

                            userStore.updateUser2(account, user, false);

                                if (Util.isEmpty(sp_key)) {
                                    sp_key = user.key;
                                }
                            bundle_send
                                    .putString("permission", user.permission);
                            bundle_send.putString("bindPhone",
                                    user.bind_phone);

                            bundle_send.putString("realName", user.realname);

                            bundle_send.putString("nickName", user.nickname);

                            bundle_send.putString("sex", user.sex);

                            bundle_send.putString("remark", user.remark);

                            bundle_send.putByteArray("img_blob_bt",
                                    user.img_blob);

                        }
                        // A permission longer than 10 characters is parsed into time ranges by
                        // TimeWindows. Otherwise the list is refilled with 32 fixed pairs, each
                        // starting at 0000 and ending at 0000 or 2400.
                        if (Util.isNotEmpty(user.permission)
                                && user.permission.length() > 10) {
                            AppSession.pendingList = TimeWindows
                                    .parseTimeRanges(user.permission);
                        } else {
                            // The existing list object is cleared and refilled rather than
                            // replaced, so any holder of the reference sees the defaults.
                            List<Pair<String, String>> t = AppSession.pendingList;
                            t.clear();

                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "2400"));
                            t.add(Pair.create("0000", "2400"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));

                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "2400"));
                            t.add(Pair.create("0000", "2400"));

                            t.add(Pair.create("0000", "2400"));
                            t.add(Pair.create("0000", "2400"));

                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));

                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));

                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));
                            t.add(Pair.create("0000", "0000"));

                            t.add(Pair.create("0000", "2400"));
                            t.add(Pair.create("0000", "2400"));

                        }

                        // 保存用户
                        AppSession.saveFromUser(user);

                        // 登陆成功
                        kernelService.notifyNetworkState(ConnectState.LoginOK);

                        // EventLoginNotice is registered only after a successful login. A later
                        // notice with code 404 then sets dirty.
                        kernelService.dispatcher.register(EventLoginNotice.SERIAL_NUM, this);

                        // CacheInitTask gets the account, onlyDown and the reconnect value from
                        // the reply.
                        kernelService.mAService.requestService(new CacheInitTask(kernelService,
                                account, onlyDown, reconnect),
                                getBindSerial());

                    } else if (Util.isNotEmpty(rs.code) && rs.code.startsWith("5")) {
                        // Replies with a code starting with "5" are never broadcast; they only
                        // raise server_error_count.
                        broadcast = false;
                        server_error_count++;
                    } else if (Util.isNotEmpty(rs.code) && rs.code.equals("403")) {
                        if (!forbiddenReported) {
                            forbiddenReported = true;
                            // A first 403 that follows at least one 5xx reply since the last
                            // success is held back. A first 403 without one is broadcast.
                            if (server_error_count > 0) {
                                AppLog.logDebug(
                                        "packin",
                                        "登录失败了~艹艹艹,先是504再是403，尼玛的服务器啊!哥再登录一次试试!");
                                broadcast = false;
                            }

                        }
                    } else if (Util.isNotEmpty(rs.code) && rs.code.equals("401")) {
                        broadcast = true;
                        // Requests serial 8 on this task's own session, not on kernelService.ioSession.
                        kernelService.ioService.requestService(session, 8, false, 0L);

                    } else {
                        // Any other failed reply clears firstLogin, so the next LoginRequest
                        // carries false.
                        firstLogin = false;
                    }

                    // 通知客户端登录结果
                    if (broadcast) {
                        bundle_send.putBoolean("ok", rs.ok);
                        bundle_send.putString("code", rs.code);
                        kernelService.updateClient(6, bundle_send);
                    }
                }
                break;

            case EventLoginNotice.SERIAL_NUM:
                EventLoginNotice el = (EventLoginNotice) taskResult;
                // Only code 404 marks the session dirty. That makes the next login reply be
                // answered with serial 8 instead of being processed.
                if (Util.NullToString(el.code).equals("404")) {
                    AppSession.dirty = true;
                }
                break;

            // Serials 65601 and 65615 are only logged.
            case 65601:
                AppLog.logTagOne("-------login do other over!-------");
                break;
            case 65615:
                AppLog.logTagOne("-------addinitdata do other over!-------");
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult taskResult,
            TaskService taskService) {
        // As in ioHandle, the parent gets the first chance. Anything it leaves returns false.
        if (super.exceptionCaught(taskResult, taskService))
            return true;

        boolean result = false;
        switch (taskResult.getSerialNum()) {
            default:
                result = false;
                break;
        }
        return result;
    }

    // 登录用户名、密码
    private static String account, password, key, serverId;

    static final String LOGIN_ACTION = "LOGIN";

    /**
     * Sent in every LoginRequest. It is true only when applyLoginArgs received isFirstLogin true.
     * prepareAutoLogin, clearCredentials and any unclassified failed reply reset it.
     */
    private static boolean firstLogin = false;

    /**
     * True when account is set together with a password or a key, as Util.isEmpty judges them.
     */
    private static boolean hasCredentials() {
        boolean iret = false;
        if (!Util.isEmpty(account)) {
            if (!Util.isEmpty(password) || !Util.isEmpty(key)) {
                iret = true;
            }
        }
        return iret;
    }

    /**
     * Returns false while connection is null, which is the case before onConnected sets
     * kernelService.loginTask. It reloads the last login user only when no credentials are in memory and
     * ISCHANGELOGIN reads "false", in any letter case.
     */
    private static boolean prepareAutoLogin(LoginTask connection) {
        if (connection == null) {
            return false;
        }

        if (!hasCredentials()) {
            String access = Util.NullToString(connection.settings.getValue(
                    null, SyncKey.ISCHANGELOGIN));
            if (access.equalsIgnoreCase("false")) {
                User user = connection.userStore.getLastLoginUser();
                if (user != null) {
                    account = user.user_id;
                    // A stored passwd equal to the key marks a key login, so only key is restored.
                    // Otherwise only the password is.
                    if (Util.NullToString(user.passwd).equals(
                            Util.NullToString(user.key))) {
                        password = null;
                        key = user.key;
                    } else {
                        password = user.passwd;
                        key = null;
                    }
                    // Restoring a stored user clears dirty, so this login is not treated as an
                    // account change.
                    AppSession.dirty = false;
                }

                // 内存中没有帐号/口令，读取自动登录
                if (!Util.isEmpty(account)) {
                    if (!Util.isEmpty(password) || !Util.isEmpty(key)) {
                        // The rebuilt Bundle is cached under 6, where ioHandle reads it as
                        // bundle_send when the reply arrives.
                        Bundle cache = new Bundle();
                        cache.putString("account", account);
                        cache.putString("password", password);
                        cache.putString("key", key);
                        cache.putBoolean("isFirstLogin", false);
                        firstLogin = false;
                        AppSession.sparseCache.put(6, cache);
                    }
                }
            }

        }
        // Credentials already in memory skip the settings read entirely and still return true
        // here.
        return hasCredentials();

    }

    /**
     * After this, hasCredentials is false until applyLoginArgs or prepareAutoLogin fills the
     * fields again.
     */
    public static void clearCredentials() {
        account = null;
        password = null;
        key = null;
        serverId = null;
        firstLogin = false;
    }

    /** 使用帐号登录 */
    public static void applyLoginArgs(Object obj, KernelService kernelService) {
        // A null obj, as passed after a failed or reset connection, keeps the current credentials
        // and only drives reconnection.
        if (obj != null) {
            if (obj instanceof Bundle) {
                Bundle cache = (Bundle) obj;
                account = cache.getString("account");
                password = cache.getString("password");
                key = cache.getString("key");
                firstLogin = cache.getBoolean("isFirstLogin",
                        false);
                // Caching the Bundle under 6 gives ioHandle its bundle_send. Clearing dirty marks
                // this as a fresh login, not an account change.
                AppSession.sparseCache.put(6, cache);
                AppSession.dirty = false;

                // A non-empty socket_address that differs from the stored one is saved and becomes
                // lastNetwork, so the offline branch below can try it.
                String recAP = cache.getString("socket_address");
                if (recAP != null && !"".equals(recAP)
                        && !recAP.equals(CommonUtil.getSocketAddress(kernelService))) {
                    CommonUtil.SetSocketAddress(kernelService, recAP);
                    AppSession.lastNetwork = recAP;
                    if (!recAP.equals(NoFormateConsts.tarAddrs[0])) {
                    }
                } else {
                    if (!NoFormateConsts.tarAddrs[0].equals(recAP)) {
                        recAP = null;
                    }
                }
            }
        }

        // 换账号登陆，首先杀死相应pid的主进程
        if (AppSession.dirty) {
            // If dirty is still set here, an account change is under way. The old main process is
            // killed when pid is above 0, and this process too unless restartMain is set.
            if (pid > 0) {
                android.os.Process.killProcess(pid);
            }
            if (!restartMain) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        if (!AppSession.loggedIn) {
            String recAP = AppSession.lastNetwork;
            // Only an offline session with a lastNetwork is checked against the three address
            // lists. An address in none of them gets its own LoginTask inside a ConnectTimer. The
            // method then returns before reconnect, resumeLogin and afterLoginTask run.
            if (recAP != null && AppSession.offline) {

                boolean isEqule = false;
                String bck = recAP;
                for (int i = 0; i < NoFormateConsts.tarAddrs.length; i++) {
                    if (NoFormateConsts.tarAddrs[i].equals(bck)) {
                        isEqule = true;
                        break;
                    }
                }

                if (!isEqule) {
                    for (int i = 0; i < NoFormateConsts.tarAddrs_CMCC.length; i++) {
                        if (NoFormateConsts.tarAddrs_CMCC[i].equals(bck)) {
                            isEqule = true;
                            break;
                        }
                    }

                    if (!isEqule) {
                        for (int i = 0; i < NoFormateConsts.tarAddrs_CUC.length; i++) {
                            if (NoFormateConsts.tarAddrs_CUC[i].equals(bck)) {
                                isEqule = true;
                                break;
                            }
                        }
                        if (!isEqule) {
                            kernelService.mAService
                                    .requestService(
                                            new ConnectTimer(
                                                    new LoginTask(kernelService, recAP),
                                                    kernelService.ioFilter),
                                            false,
                                            kernelService.connectListener
                                                    .getBindSerial());
                            return;
                        }
                    }
                }
            }
            // Listed addresses and non-offline sessions go through kernelService.reconnect.
            kernelService.reconnect();
        }

        // Does nothing until onConnected has set kernelService.loginTask.
        resumeLogin(kernelService);
        // Every path that reaches this line notifies afterLoginTask with null, logged in or not.
        kernelService.afterLoginTask.onResult(null);

    }

    public final boolean single() {
        return AppSession.dirty || AppSession.loggedIn;
    }

    @Override
    public final void connect(IoFilter sp, ITaskListener taskReceiver) {
        super.connect(sp, taskReceiver);
        // ConnectIng is reported only while no session is logged in.
        if (!AppSession.loggedIn) {
            kernelService.notifyNetworkState(ConnectState.ConnectIng);
        }
    }

    public final void onConnected(IoSession session2) {
        // Only the first connection is taken; a second session reported while logged in is
        // ignored (two connects racing on the task threads: one takes it).
        // loggedIn means the socket is up and is set before any LoginRequest; syncing marks an
        // accepted login.
        synchronized (LoginTask.class) {
            // The check and the set happen under one lock on the class, so exactly one racing
            // connection becomes the kernel's session.
            if (AppSession.loggedIn)
                return;
            AppSession.loggedIn = true;
        }
        connectedAt = System.currentTimeMillis();

        // loginTask must be set before resumeLogin, because prepareAutoLogin returns false while
        // it is null.
        kernelService.loginTask = this;
        // 设置指定session
        kernelService.ioSession = session2;

        kernelService.notifyNetworkState(ConnectState.OnLine);

        resumeLogin(kernelService);
    }

    private static void resumeLogin(KernelService connection) {
        boolean safe;
        // Once credentials are ready, an accepted login only re-reports LoginOK and the service
        // status under -2. A session without one registers for serial 2 and sends the LoginRequest
        // on this task's session.
        if ((safe = prepareAutoLogin(connection.loginTask)) == true) {
            if (AppSession.syncing) {
                // 登陆成功
                connection.notifyNetworkState(ConnectState.LoginOK);
                connection.updateClient(-2,
                        connection.getServiceStatus());
            } else if (AppSession.loggedIn) {
                // 检查登录
                connection.dispatcher.register(2, connection.loginTask);
                LoginRequest request = new LoginRequest(account, password, key, serverId, firstLogin);
                connection.sendRequestOnSession(connection.loginTask.session, request, 0);
                connection.notifyNetworkState(ConnectState.LoginIng);
            }
        }
    }

    public final void onConnnectFaild(CSocketTask task) {
        kernelService.notifyNetworkState(ConnectState.APConnectFaild);
        // A failed connect moves on to the next address. When the list is used up, lastNetwork is
        // null, and the backoff is reset before reconnecting.
        goNextTag();
        if (AppSession.lastNetwork == null) {
            SocketConnectTask.resetBackoff();
            kernelService.reconnect();
        }
        applyLoginArgs(null, kernelService);
    }

    public final void onConnectionReset(IoSession session2) {
        // A reset from a session other than the current one is ignored. With no current session it
        // is still handled.
        if (kernelService.ioSession != null && kernelService.ioSession != session2) {
            // 只响应有效的链接
            return;
        }

        // 统计短时间内断开链接
        long now = System.currentTimeMillis();
        // For example, connecting at t and resetting at t+3000 ms counts as a quick drop, while a
        // reset at t+6000 ms does not.
        if (now - connectedAt < 5000) {
            quickDropCount++;
        } else {
            quickDropCount += 0;
        }

        // Clearing both flags and the kernel's session and loginTask makes resumeLogin do nothing
        // until the next onConnected.
        AppSession.loggedIn = false;
        AppSession.syncing = false;
        kernelService.ioSession = null;
        kernelService.loginTask = null;
        kernelService.notifyNetworkState(ConnectState.OffLine);
        // The fourth quick drop moves to the next address and starts the count again.
        if (quickDropCount > 3) {
            goNextTag();
            quickDropCount = 0;
        }
        if (AppSession.lastNetwork == null) {
            SocketConnectTask.resetBackoff();
            kernelService.reconnect();
        }
        applyLoginArgs(null, kernelService);
    }

    /**
     * Steps through AppSession.tagList with timeout as the index. With 3 entries, the first two
     * calls give entries 0 and 1. The third call resets timeout to 0, drops the list and sets
     * lastNetwork to null, which makes the callers reconnect.
     */
    private static void goNextTag() {
        if (AppSession.tagList == null) {
            AppSession.lastNetwork = null;
        } else if (AppSession.timeout >= AppSession.tagList.length - 1) {
            AppSession.timeout = 0;
            AppSession.lastNetwork = null;
            AppSession.tagList = null;
        } else {
            AppSession.lastNetwork = AppSession.tagList[AppSession.timeout++];
        }
    }

    /**
     * Returns true at the first entry equal to ip, checking tarAddrs, then tarAddrs_CMCC, then
     * tarAddrs_CUC. A null ip gives false because equals is called on each entry.
     */
    private static boolean isValidAP(String ip) {
        boolean valid = false;

        for (int i = 0; i < NoFormateConsts.tarAddrs.length; i++) {
            if (NoFormateConsts.tarAddrs[i].equals(ip)) {
                valid = true;
                return valid;
            }
        }

        for (int i = 0; i < NoFormateConsts.tarAddrs_CMCC.length; i++) {
            if (NoFormateConsts.tarAddrs_CMCC[i].equals(ip)) {
                valid = true;
                return valid;
            }
        }

        for (int i = 0; i < NoFormateConsts.tarAddrs_CUC.length; i++) {
            if (NoFormateConsts.tarAddrs_CUC[i].equals(ip)) {
                valid = true;
                return valid;
            }
        }

        return valid;
    }
}
