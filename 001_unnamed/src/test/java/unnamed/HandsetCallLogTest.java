package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog.Calls;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import server.handset.HandsetProvider;

/** The handset's call log, read through the call-log plugin as the kernel reads it. */
@RunWith(RobolectricTestRunner.class)
public class HandsetCallLogTest {
    private Context context;
    private TaskService tasks;
    private final BlockingQueue<ITaskResult> results = new ArrayBlockingQueue<ITaskResult>(4);

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HandsetProvider.register(context, ShadowContentResolver::registerProviderInternal);
        tasks = new TaskService();
        tasks.addListener(new AbstractListener() {
            @Override
            public boolean ioHandle(ITaskResult result, TaskService service) {
                return results.offer(result);
            }

            @Override
            public boolean exceptionCaught(ITaskResult result, TaskService service) {
                return results.offer(result);
            }
        });
    }

    @After
    public void tearDown() {
        tasks.stopService();
    }

    private void call(String number, long date, long duration, int type) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.TYPE, type);
        context.getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    private CallPack read(int count, int lastId) throws InterruptedException {
        tasks.requestService(new ServiceNumberCallLogTask(context, count, lastId), 1);
        ITaskResult r = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no call pack: " + r, r instanceof CallPack);
        return (CallPack) r;
    }

    @Test
    public void newCallsAreGroupedByNumberAndServiceNumbersLeftOut() throws Exception {
        call("13800138000", 1000L, 60, Calls.OUTGOING_TYPE);  // id 1, already read last time
        call("13800138000", 2000L, 30, Calls.INCOMING_TYPE);  // id 2
        call("10650000123", 3000L, 10, Calls.INCOMING_TYPE);  // id 3, a service number
        call("13900139000", 4000L, 0, Calls.MISSED_TYPE);     // id 4
        call("13800138000", 5000L, 90, Calls.OUTGOING_TYPE);  // id 5
        call("106512", 6000L, 5, Calls.INCOMING_TYPE);        // id 6, too short to be a service number

        CallPack pack = read(100, 1);

        assertEquals(6, pack.lastID);
        assertEquals(3, pack.profiles.size());
        CallLogProfile first = pack.profiles.get(0);
        assertEquals("106512", first.phoneNum);
        CallLogProfile mine = pack.profiles.get(1);
        assertEquals("13800138000", mine.phoneNum);
        assertEquals(2, mine.entries.size());
        assertEquals(90, mine.entries.get(0).duration);
        assertEquals(Calls.INCOMING_TYPE, mine.entries.get(1).type);
        assertEquals("13900139000", pack.profiles.get(2).phoneNum);
    }
}
