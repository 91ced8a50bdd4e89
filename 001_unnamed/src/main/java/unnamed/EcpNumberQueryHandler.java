/*
 * Checks with the server whether phone numbers belong to ECP users, by two paths that share the
 * AppSession caches. onResult caches its request bundle in sparseCache slot 55 and sends one
 * IsEcpRequest. startBatchQuery sends one request per batch id from 1 to 3, and marks that batch
 * as in flight under a sessionMap key so that a second call for the same batch is dropped. Replies
 * come back to ioHandle under serial 72. When slot 55 holds a bundle, the results are written into
 * it and pushed to the client under code 122; otherwise a success is handed to an EcpIsecpTask.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.Util;

/**
 * @desc：ECP号码查询事件处理器
 */
public final class EcpNumberQueryHandler extends ServiceTaskListener
{
    public EcpNumberQueryHandler(KernelService service)
    {
        super(service);
    }

    /**
     * Subscribes this listener under 72, the same number that ioHandle takes as the serial of a
     * query reply.
     */
    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(72, this);
    }

    @Override
    public final void onResult(Object data)
    {
        // While no user is logged in, or when data is not a Bundle, nothing is cached or sent.
        if (AppSession.loggedIn && data instanceof Bundle)
        {
            Bundle bundle = (Bundle) data;
            String nums = bundle.getString("ecpnumber");
            String etag = bundle.getString("etag");
            String type = bundle.getString("type");
            ArrayList<String> number = bundle.getStringArrayList("number");
            ArrayList<String> name = bundle.getStringArrayList("name");
            AppLog.logTagTwo("服务器开始查询是否为ECP用户nums=" + nums + " etag=" + etag + " type=" + type + number + name);
            // The bundle is cached before the request goes out so that ioHandle finds it in slot
            // 55 when the reply arrives; a newer call overwrites an older cached bundle.
            AppSession.sparseCache.put(55, bundle);
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new IsEcpRequest(nums, etag, type, number, name));
        }
    }

    /**
     * 批量查询号码
     */
    public final void startBatchQuery(Object data, int request)
    {
        if (AppSession.loggedIn && data instanceof Bundle)
        {
            Bundle bundle = (Bundle) data;
            // A missing batch_id reads as 0 and matches no branch below, so the call does nothing;
            // the same holds for any other id than 1, 2 or 3 and for a null or empty number list.
            int batch_id = bundle.getInt("batch_id", 0);
            String nums = bundle.getString("ecpnumber");
            String etag = bundle.getString("etag");
            String type = bundle.getString("type");
            ArrayList<String> number = bundle.getStringArrayList("number");
            ArrayList<Integer> name = bundle.getIntegerArrayList("name");
            // Batch requests send an empty name list, unlike onResult, which passes the names from
            // its bundle.
            ArrayList<String> emptyName = new ArrayList<String>();
            if (null != number && number.size() > 0)
            {
                if (batch_id == 1)
                {
                    // This key marks batch 1 as in flight; ioHandle removes it only when a query
                    // fails, so after a success further batch 1 calls are dropped until the key is
                    // gone.
                    if (AppSession.sessionMap.get("ECP_ISECP") == null)
                    {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        int size = number.size();
                        for (int i = 0; i < size; i++)
                        {
                            // Pairs each number with the Integer at the same index; for a
                            // duplicate number the later index wins, e.g. numbers [a, b, a] with
                            // values [1, 2, 3] give {a=3, b=2}.
                            map.put(number.get(i), name.get(i));
                        }
                        AppSession.sessionMap.put("ECP_ISECP", map);
                        ((KernelService) service).ioService.requestService(
                                ((KernelService) service).ioSession,
                                ((KernelService) service).ioFilter,
                                new IsEcpRequest(nums, etag, type, number, emptyName), 5000L);
                        return;
                    }
                    else
                    {
                        AppLog.logTagOne("----1--已经在查了！-------");
                        return;
                    }
                }
                else if (batch_id == 2)
                {
                    if (AppSession.sessionMap.get("ECP_ISECP_2") == null)
                    {
                        // Batch 2 stores the whole bundle as its marker instead of a number map.
                        AppSession.sessionMap.put("ECP_ISECP_2", bundle);
                        ((KernelService) service).ioService.requestService(
                                ((KernelService) service).ioSession,
                                ((KernelService) service).ioFilter,
                                new IsEcpRequest(nums, etag, type, number, emptyName), 5000L);
                        return;
                    }
                    else
                    {
                        AppLog.logTagOne("---2---已经在查了！-------");
                        return;
                    }
                }
                else if (batch_id == 3)
                {
                    if (AppSession.sessionMap.get("ECP_ISECP_3") == null)
                    {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        int size = number.size();
                        for (int i = 0; i < size; i++)
                        {
                            map.put(number.get(i), name.get(i));
                        }
                        AppSession.sessionMap.put("ECP_ISECP_3", map);
                        ((KernelService) service).ioService.requestService(
                                ((KernelService) service).ioSession,
                                ((KernelService) service).ioFilter,
                                new IsEcpRequest(nums, etag, type, number, emptyName), 5000L);
                        return;
                    }
                    else
                    {
                        AppLog.logTagOne("----3--已经在查了！-------");
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean ret = true;
        // Returning true marks a result as handled here; serials other than 72 and 65607 return
        // false.
        switch (result.getSerialNum())
        {
        case 72:
            IsEcpRequest ret2 = (IsEcpRequest) result;
            Bundle param = (Bundle) AppSession.sparseCache.get(55);// 由onResult缓存的查询参数
            if (ret2.succeeded)
            {
                // A null param means that no onResult query is waiting, so the reply is treated as
                // a batch result and handed to EcpIsecpTask.
                if (param != null)
                {
                    List<SortableContact> ecpnumbers = ret2.userInfo.entries;
                    if (param != null)
                    {
                        ArrayList<String> account_array = new ArrayList<String>();
                        ArrayList<String> number_array = new ArrayList<String>();
                        // Builds two parallel lists in entry order, so index i of account_array
                        // and number_array describe the same contact; an empty entries list gives
                        // two empty lists while ok is still true.
                        for (SortableContact sc : ecpnumbers)
                        {
                            account_array.add(sc.name);
                            number_array.add(sc.phone);
                        }
                        param.putStringArrayList("account_array", account_array);
                        param.putStringArrayList("number_array", number_array);
                        param.putBoolean("ok", true);
                    }
                }
                else
                {
                    ((KernelService) service).mAService.requestService(new EcpIsecpTask(
                            (KernelService) service, ret2),
                            getBindSerial());
                }
            }
            else
            {
                // A failed reply clears every batch marker, not only the one for the batch that
                // failed, so all three batches can be queried again.
                AppSession.sessionMap.remove("ECP_ISECP");
                AppSession.sessionMap.remove("ECP_ISECP_2");
                AppSession.sessionMap.remove("ECP_ISECP_3");
                // For an onResult query, the failure is reported inside the bundle as ok=false
                // together with the server result code.
                if (param != null)
                {
                    param.putBoolean("ok", false);
                    param.putString("code", ret2.resultCode);
                }
                else if (AppSession.getUserBundle() != null)
                {
                    // A server error (500) and any other failed query both go to the result
                    // notifier, which keeps no state of its own.
                    if (Util.NullToString(ret2.resultCode).equals("500"))
                    {
                        ((KernelService) service).ecpResultNotifier.onResult(null);
                    }
                    else
                    {
                        ((KernelService) service).ecpResultNotifier.onResult(null);
                    }
                }
            }
            // Only onResult queries reach the client here, on success and on failure alike.
            if (param != null)
            {
                ((KernelService) service).updateClient(122, param);
                // Emptying the slot makes the next reply that arrives without a fresh onResult
                // call take the batch path.
                AppSession.sparseCache.put(55, null);
            }
            break;
        // This serial counts as handled without any work.
        case 65607:
            break;
        default:
            ret = false;
        }
        return ret;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        // Every exception result gets false and no other handling.
        return false;
    }

}
