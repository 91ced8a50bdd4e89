package com.selritia.jxhd.client.yxt.transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.school.SchoolServer;

/**
 * The session against the replacement server (in-process, free port). The application is the
 * app's own (the manifest names it once MyApp is in the build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class ConnectorHttpTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + server.start(0) + "/";
        // the app logs in again at most once in 5 s; an earlier test's login in this JVM would count
        java.lang.reflect.Field last = LoginService.class.getDeclaredField("timeOutAutoLoginTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsOpenedAgainAndTheCallRetried() throws Exception {
        assertTrue(new LoginService().login("parent", "123456"));
        new UserInfoService().init();
        UserInfoService.UserName = "parent";
        UserInfoService.Password = "123456";

        // the server answers 101 for a session it doesn't know; the connector logs in once more
        BaseService.stateCode = "forgotten";
        ConnectorHttp.cookieStore = null;
        assertNotNull(new PanelService().getServerTime(true));
        assertNotEquals("forgotten", BaseService.stateCode);
        assertFalse(BaseService.stateCode.isEmpty());
    }
}
