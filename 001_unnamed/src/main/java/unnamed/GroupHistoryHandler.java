/*
 * Fetches a group's message history on request and labels it for display. onResult takes a Bundle
 * with groupId and msgId, remembers the group and sends a QueryGroupMsgHistoryRequest. When the
 * reply arrives, ioHandle fills in each message's sender name and time label and forwards the list
 * to the client with code 268. Labeling state (day bounds, last labeled time and type) lives in
 * fields, so fillHistory resets the day bounds before any fillTimeLabel call.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;

public final class GroupHistoryHandler extends ServiceTaskListener
{

    public GroupHistoryHandler(KernelService service)
    {
        super(service);
        clusterDao = new ClusterContactDao(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case QueryGroupMsgHistoryRequest.SERIAL_NUM:
                QueryGroupMsgHistoryRequest mResult = (QueryGroupMsgHistoryRequest) result;
                Bundle b = new Bundle();
                if (mResult.success)
                {
                    // On success the bundle carries the last message id, the ok flag and the
                    // labeled list under temp_s; on failure only the code is set. Either way it
                    // goes out with code 268.
                    b.putString("msgId", mResult.getLastMsgId());
                    b.putBoolean("ok", mResult.success);
                    b.putParcelableArrayList("temp_s",
                            fillHistory(mResult.getMessages()));
                    AppLog.logTagThree("群聊天记录："+mResult.getMessages());
                } else
                {
                    b.putString("code", mResult.code);
                }

                ((KernelService) service)
                        .updateClient(268, b);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result,
            TaskService taskService)
    {
        return false;
    }

    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(
                100, this);
    }

    @Override
    public final void onResult(Object data)
    {
        if (!AppSession.loggedIn)
            return;
        if (data instanceof Bundle)
        {
            Bundle b = (Bundle) data;
            String gid = b.getString("groupId");
            // The reply names no group, so fillHistory's sender name lookups use the one asked for.
            groupId = gid;
            String msgId = b.getString("msgId");
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new QueryGroupMsgHistoryRequest(gid, msgId));
        }
    }

    private ClusterContactDao clusterDao;
    private String groupId;

    private ArrayList fillHistory(ArrayList temp)
    {
        // Local midnight is rebuilt with the Date(year, month, day) constructor, so labels compare
        // against the current day, not the day the handler was built.
        now = new Date();
        today = new Date(now.getYear(), now.getMonth(), now.getDate());
        todayStart = today.getTime();
        yesterdayStart = todayStart - DAY_MILLIS;
        // The list is changed in place and the same reference is returned; with no user bundle or
        // an empty list it comes back untouched.
        if (null != AppSession.getUserBundle() && (temp != null)
                && (temp.size() > 0))
        {
            for (int i = 0; i < temp.size(); i++)
            {
                Message_History msg = (Message_History) temp.get(i);
                fillTimeLabel(i, msg);
                String userName = clusterDao.getContactName(AppSession
                        .getUserBundle().getString("account"), groupId, msg.senderId);
                msg.senderName = userName;
            }
        }
        return temp;
    }
    /**
     * Reset for each message by fillTimeLabel: 5 minutes for the two group message types, 3
     * minutes for others.
     */
    long timeWindow = 3 * 60 * 1000;
    final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    Date now = new Date();
    /**
     * Local midnight, recomputed at the start of each fillHistory call, so "today" and "yesterday"
     * follow the current day.
     */
    Date today = new Date(now.getYear(), now.getMonth(), now.getDate());
    long todayStart = today.getTime();
    long yesterdayStart = todayStart - DAY_MILLIS;
    final String TIME_PATTERN = "HH:mm";
    final String YESTERDAY_PATTERN = "昨天 HH:mm";
    final String DATE_PATTERN = "MM-dd HH:mm";
    /**
     * lastTime and lastFrom hold the time and type of the last message that got a label, so each
     * gap is measured from that message rather than from the one just before.
     */
    long lastTime = 0;
    String lastFrom = "";
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    private void fillTimeLabel(int position, Message_History msg)
    {
        msg.timeLabel = null;
        msg.showTime = false;
        // 群聊消息5分钟内不重复显示时间，其他消息为3分钟
        if (ChatChannel.tgpim.getValue().equals(msg.msgType)
                || ChatChannel.gpim.getValue().equals(msg.msgType))
        {
            timeWindow = 5 * 60 * 1000;
        } else
        {
            timeWindow = 3 * 60 * 1000;
        }

        // Example with group messages at 10:00, 10:04 and 10:06: the first is position 0 and is
        // labeled. 10:04 is 240000 ms after 10:00, within 300000, so it gets no label. 10:06 is
        // 360000 ms after the 10:00 anchor, so it is labeled. A change of message type always
        // forces a label.
        if (position == 0 || msg.sendTime.getTime() - lastTime > timeWindow
                || !msg.msgType.equals(lastFrom))
        {
            lastTime = msg.sendTime.getTime();
            lastFrom = msg.msgType;
            msg.showTime = true;
            String pattern = null;
            // Strict comparisons put a message sent exactly at midnight under the yesterday
            // pattern, and anything before yesterday's midnight gets month and day.
            if (lastTime > todayStart)
            {
                pattern = TIME_PATTERN;
            } else if (lastTime > yesterdayStart)
            {
                pattern = YESTERDAY_PATTERN;
            } else
            {
                pattern = DATE_PATTERN;
            }
            msg.timeLabel = new SimpleDateFormat(pattern).format(msg.sendTime);
        }
    }

}
