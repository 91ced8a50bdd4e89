package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quavivex.android.ecp.EcpProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import logic.extenal.android.bean.Message_History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ecp.db as EcpProvider creates it, and the DAO rules the kernel's jobs store and read their rows by. */
@RunWith(RobolectricTestRunner.class)
public class EcpStorageTest {
    private static final String AUTHORITY = "com.quavivex.android.ecptest.PROVIDER_AUTHORITY";
    private static final String USER = "13300000001";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(EcpProvider.class).create(AUTHORITY);
        resolver = context.getContentResolver();
    }

    @Test
    public void providerCreatesEcpDbWithAllTablesAndViews() {
        Cursor config = resolver.query(Uri.parse(EcpDao.CONFIG_URI), null, null, null, null);
        assertEquals(16, config.getCount());
        config.close();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ecp.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select name from sqlite_master where type in ('table','view')", null);
        Set<String> names = new HashSet<String>();
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        assertEquals(2, db.getVersion());
        db.close();
        for (String name : Arrays.asList("config", "mimetype", "contact", "data", "groups", "cluster",
                "cluster_group", "batch", "batch_contact", "batch_log", "message_attachment", "message_richmedia",
                "message_history", "weight", "weight_detail", "ecp_call_detail", "user", "app", "weibo_user",
                "commonInfo", "no_roster_info", "new_roster", "logo", "local_calllog_ecp", "ecporcloudtolocal",
                "cloud_contact", "cloud_data", "cloud_groups", "cloud_contact_view", "ecp_group_for_cloud",
                "system", "system_tmp", "contact_phone_view", "contact_photo_view", "roster_view", "local_view",
                "phone_name_view", "groups_contact_detail_view", "message_history_view", "fuse_unread_view",
                "fuse_message_view", "local_contact_ecp_view", "pub_sys_prefered")) {
            assertTrue(name, names.contains(name));
        }
    }

    private static Message_History im(String recvId, String destNo) {
        Message_History m = new Message_History();
        m.userId = USER;
        m.msgRecvId = recvId;
        m.type = ChatChannel.im.getValue();
        m.status = MessageState.unreaded.getValue();
        m.direction = CodeType.I.getValue();
        m.createdTime = new Date();
        m.destId = destNo;
        m.destNo = destNo;
        m.content = "hello " + recvId;
        return m;
    }

    @Test
    public void messageHistoryInsertFusesConversationAndCountsUnread() {
        MessageHistoryDao2 dao = new MessageHistoryDao2(context);
        Message_History first = im("r1", "13300000002");
        FileTransferRecord file = new FileTransferRecord();
        file.fileName = "a.jpg";
        file.mimeType = "image/jpeg";
        file.httpType = TransferDirection.DOWNLOAD.getCode();
        first.attachment = file;
        IndexedLabel label = dao.insert(first);
        assertNotNull(label);
        assertNotNull(dao.insert(im("r2", "13300000002")));

        // required fields: a message without its number is refused and nothing is written
        assertNull(dao.insert(im("r3", null)));
        assertEquals(1, dao.countMessages(USER, "13300000002", "r1"));
        assertEquals(0, dao.countMessages(USER, "13300000002", "r3"));

        // the attachment is stored under the message's id and read back through the view
        Cursor v = resolver.query(Uri.parse(EcpDao.MESSAGE_HISTORY_VIEW_URI), null, "_id = ?",
                new String[] { String.valueOf(label.index) }, null);
        assertTrue(v.moveToFirst());
        assertEquals(label.index, v.getInt(v.getColumnIndex(AttachmentViewColumns.attId)));
        assertEquals("a.jpg", v.getString(v.getColumnIndex("att_filename")));
        v.close();

        // one conversation (fuse key) with its latest message and two unread
        Cursor f = resolver.query(Uri.parse(EcpDao.FUSE_MESSAGE_VIEW_URI), null, "user_id = ?",
                new String[] { USER }, null);
        assertEquals(1, f.getCount());
        assertTrue(f.moveToFirst());
        assertEquals("hello r2", f.getString(f.getColumnIndex("content")));
        assertEquals(2, f.getInt(f.getColumnIndex("unread")));
        f.close();

        assertTrue(dao.updateStatusByRecvId("r1", MessageState.readed.getValue()));
        Cursor u = resolver.query(Uri.parse(EcpDao.FUSE_UNREAD_VIEW_URI), null, "user_id = ?",
                new String[] { USER }, null);
        assertTrue(u.moveToFirst());
        assertEquals(1, u.getInt(u.getColumnIndex("unread")));
        u.close();
    }

    @Test
    public void groupSlotsAreTakenAndFreedWithTheirMembers() {
        ContentValues user = new ContentValues();
        user.put("user_id", USER);
        user.put("passwd", "secret");
        user.put("login_time", System.currentTimeMillis());
        resolver.insert(Uri.parse(EcpDao.USER_URI), user);

        GroupDao2 groups = new GroupDao2(context);
        int before = groups.queryGroupsByUser(USER).size();
        ContactGroup2 friends = new ContactGroup2("g1", "Friends");
        friends.groupCode = USER;
        assertTrue(groups.saveGroup(friends));
        ContactGroup2 saved = groups.queryGroup(USER, "g1");
        assertNotNull(saved);
        assertEquals(before + 1, groups.queryGroupsByUser(USER).size());
        assertEquals(1, Long.bitCount(saved.updateTime));

        // a member of the group (data row pointing at the slot) and its pending cloud link
        ContentValues member = new ContentValues();
        member.put("user_id", USER);
        member.put("mimetype", ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue()));
        member.put("data0", saved.groupKind);
        resolver.insert(Uri.parse(EcpDao.DATA_URI), member);
        ContentValues link = new ContentValues();
        link.put("user_id", USER);
        link.put("net_contact_id", "c1");
        link.put("group_id", "g1");
        link.put("group_mask", saved.updateTime);
        resolver.insert(Uri.parse(EcpDao.ECP_GROUP_FOR_CLOUD_URI), link);

        assertTrue(groups.markGroupInvalid(USER, "g1"));
        assertNull(groups.queryGroup(USER, "g1"));
        assertEquals(0, count(EcpDao.DATA_URI));
        assertEquals(0, count(EcpDao.ECP_GROUP_FOR_CLOUD_URI));
        assertFalse(groups.markGroupInvalid(USER, "g1"));
    }

    @Test
    public void rosterGroupSyncFollowsTheServersList() {
        ContentValues user = new ContentValues();
        user.put("user_id", USER);
        user.put("passwd", "secret");
        user.put("login_time", System.currentTimeMillis());
        resolver.insert(Uri.parse(EcpDao.USER_URI), user);
        GroupDao2 groups = new GroupDao2(context);

        ArrayList<ContactGroup2> server = new ArrayList<ContactGroup2>();
        server.add(new ContactGroup2("g1", "Family"));
        server.add(new ContactGroup2("g2", "Work"));
        assertTrue(groups.syncGroups(USER, server, true));
        assertEquals("Family", groups.queryGroup(USER, "g1").groupName);

        // the next full list renames g1 and no longer holds g2; the fixed groups stay
        server.clear();
        server.add(new ContactGroup2("g1", "Home"));
        assertTrue(groups.syncGroups(USER, server, true));
        assertEquals("Home", groups.queryGroup(USER, "g1").groupName);
        assertNull(groups.queryGroup(USER, "g2"));
        assertNotNull(groups.queryGroup(USER, ContactGroup2.groupIdDefault));

        // a partial list drops only what the server marks deleted
        ContactGroup2 deleted = new ContactGroup2("g1", "Home");
        deleted.ownerId = "del";
        server.clear();
        server.add(deleted);
        assertTrue(groups.syncGroups(USER, server, false));
        assertNull(groups.queryGroup(USER, "g1"));
    }

    @Test
    public void cloudContactGroupLinksKeepTheContactsTotalMask() {
        for (long mask : new long[] { 1, 4 }) {
            ContentValues link = new ContentValues();
            link.put("user_id", USER);
            link.put("net_contact_id", "c1");
            link.put("group_id", "g" + mask);
            link.put("group_mask", mask);
            resolver.insert(Uri.parse(EcpDao.ECP_GROUP_FOR_CLOUD_URI), link);
        }
        assertEquals(5, totalMask());
        resolver.delete(Uri.parse(EcpDao.ECP_GROUP_FOR_CLOUD_URI), "group_id = ?", new String[] { "g1" });
        assertEquals(4, totalMask());
    }

    @Test
    public void anEcpInfoRowMovedToAnotherContactIsCountedThereOnly() {
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            ContentValues contact = new ContentValues();
            contact.put("user_id", USER);
            ids[i] = ContentUris.parseId(resolver.insert(Uri.parse(EcpDao.CONTACT_URI), contact));
        }
        ContentValues info = new ContentValues();
        info.put("user_id", USER);
        info.put("contact_id", ids[0]);
        info.put("mimetype", ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue()));
        info.put("data4", "20001");
        resolver.insert(Uri.parse(EcpDao.DATA_URI), info);
        assertEquals(1, contactColumn(ids[0], "roster_count"));

        ContentValues moved = new ContentValues();
        moved.put("contact_id", ids[1]);
        resolver.update(Uri.parse(EcpDao.DATA_URI), moved, "contact_id = ?", new String[] { String.valueOf(ids[0]) });
        assertEquals(0, contactColumn(ids[0], "roster_count"));
        assertEquals(1, contactColumn(ids[1], "roster_count"));
    }

    @Test
    public void aContactsPhoneIsListedInTheLocalPhoneNameView() {
        ContentValues contact = new ContentValues();
        contact.put("user_id", USER);
        long id = ContentUris.parseId(resolver.insert(Uri.parse(EcpDao.CONTACT_URI), contact));
        ContentValues phone = new ContentValues();
        phone.put("user_id", USER);
        phone.put("contact_id", id);
        phone.put("mimetype", ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue()));
        phone.put("data0", "13300000009");
        resolver.insert(Uri.parse(EcpDao.DATA_URI), phone);

        Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/ecp." + LocalPhoneNameViewTable.VIEW_NAME),
                null, LocalPhoneNameColumns.CONTACT_ID + " = ?", new String[] { String.valueOf(id) }, null);
        assertTrue(c.moveToFirst());
        assertEquals("13300000009", c.getString(c.getColumnIndex(LocalPhoneNameColumns.PHONE)));
        c.close();
    }

    @Test
    public void aContactKeepsItsGroupBitWhileAnotherOfItsRowsCarriesIt() {
        ContentValues contact = new ContentValues();
        contact.put("user_id", USER);
        long id = ContentUris.parseId(resolver.insert(Uri.parse(EcpDao.CONTACT_URI), contact));
        // the contact's two numbers are both in the group of bit 4
        for (String key : new String[] { "20001", "20002" }) {
            ContentValues member = new ContentValues();
            member.put("user_id", USER);
            member.put("contact_id", id);
            member.put("mimetype", ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue()));
            member.put("data2", "4");
            member.put("data4", key);
            resolver.insert(Uri.parse(EcpDao.DATA_URI), member);
        }
        assertEquals(4, contactColumn(id, "group_mask"));
        resolver.delete(Uri.parse(EcpDao.DATA_URI), "contact_id = ? and data4 = ?", new String[] { String.valueOf(id), "20001" });
        assertEquals(4, contactColumn(id, "group_mask"));
        resolver.delete(Uri.parse(EcpDao.DATA_URI), "contact_id = ? and data4 = ?", new String[] { String.valueOf(id), "20002" });
        assertEquals(0, contactColumn(id, "group_mask"));
    }

    @Test
    public void addressBookSyncStoresContactsWithTheirPhonesAndDeletesThem() {
        AddressBookDao book = new AddressBookDao(context);
        ContactDetail ann = new ContactDetail();
        ann.contactId = "n1";
        ann.name = "Ann";
        ann.mobile = "13300000003";
        ArrayList<ContactDetail> list = new ArrayList<ContactDetail>();
        list.add(ann);
        assertTrue(book.insertAddresses(USER, "0", list));

        Cursor c = resolver.query(Uri.parse(EcpDao.CLOUD_CONTACT_URI), new String[] { "_id", "showname", "type" },
                "user_id = ? and net_contact_id = ?", new String[] { USER, "n1" }, null);
        assertTrue(c.moveToFirst());
        int id = c.getInt(0);
        assertEquals("Ann", c.getString(1));
        assertEquals(ContactGroup3.ADDRESS.getLabel(), c.getString(2));
        c.close();
        // the phone row hangs on the new contact's id, taken from the batch result
        Cursor d = resolver.query(Uri.parse(EcpDao.CLOUD_DATA_URI), new String[] { "data0" },
                "cloud_contact_id = ?", new String[] { String.valueOf(id) }, null);
        assertTrue(d.moveToFirst());
        assertEquals("13300000003", d.getString(0));
        d.close();

        ann.syncTag = ContactDetail.Delete;
        assertTrue(book.insertAddresses(USER, "0", list));
        assertEquals(0, count(EcpDao.CLOUD_CONTACT_URI));
    }

    @Test
    public void clusterGroupSyncInsertsUpdatesAndDropsGroups() {
        GroupDao dao = new GroupDao(context);
        GroupInfo team = new GroupInfo();
        team.groupId = "c1";
        team.groupName = "Team";
        team.etag = "e1";
        assertTrue(dao.syncGroup(USER, "c1", team));
        GroupInfo renamed = new GroupInfo();
        renamed.groupName = "Team 2";
        assertTrue(dao.syncGroup(USER, "c1", renamed));
        assertEquals("Team 2", dao.getGroup(USER, "c1").groupName);

        // a list sync marks a group "del" through its avatar path
        GroupInfo gone = new GroupInfo();
        gone.groupId = "c1";
        gone.groupName = "Team 2";
        gone.avatarPath = "del";
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        groups.add(gone);
        assertTrue(dao.syncGroups(USER, groups).isEmpty());
        assertNull(dao.getGroup(USER, "c1"));
    }

    private long contactColumn(long contactId, String column) {
        Cursor c = resolver.query(Uri.parse(EcpDao.CONTACT_URI), new String[] { column }, "_id = ?",
                new String[] { String.valueOf(contactId) }, null);
        assertTrue(c.moveToFirst());
        long value = c.getLong(0);
        c.close();
        return value;
    }

    @Test
    public void aNonRosterAccountsChangedDisplayNameIsStoredOnTheNextSync() {
        NoRosterInfoDao dao = new NoRosterInfoDao(context);
        ArrayList<SortableContact> users = new ArrayList<SortableContact>();
        users.add(new SortableContact("bob@chat.example", null, "Bob"));
        assertTrue(dao.syncDisnames(USER, users, null));
        assertEquals("Bob", dao.queryDisname(USER, "bob@chat.example"));

        users.clear();
        users.add(new SortableContact("bob@chat.example", null, "Bobby B"));
        assertTrue(dao.syncDisnames(USER, users, null));
        assertEquals("Bobby B", dao.queryDisname(USER, "bob@chat.example"));
    }

    @Test
    public void aRecentContactChangedAtNoonKeepsItsTime() throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.add(java.util.Calendar.DAY_OF_MONTH, -1);
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        noon.set(java.util.Calendar.MINUTE, 30);
        noon.set(java.util.Calendar.SECOND, 0);
        noon.set(java.util.Calendar.MILLISECOND, 0);
        // the address list gives the time the friend changed in 24-hour form
        SortableContact bob = new SortableContact("bob@chat.example", null, "Bob");
        bob.sortKey = format.format(noon.getTime());
        ArrayList<SortableContact> users = new ArrayList<SortableContact>();
        users.add(bob);
        assertTrue(new RosterDao(context).insertRecentContacts(USER, users, Direction.Send));

        Cursor c = resolver.query(Uri.parse(EcpDao.NEW_ROSTER_URI), new String[] { "createtime" },
                "user_id = ? and ecp_account = ?", new String[] { USER, "bob@chat.example" }, null);
        assertTrue(c.moveToFirst());
        assertEquals(noon.getTimeInMillis(), c.getLong(0));
        c.close();
    }

    @Test
    public void aLoginDecaysEachWeightByItsOwnAge() {
        long day = 1000L * 3600 * 24;
        long now = System.currentTimeMillis();
        ContentValues user = new ContentValues();
        user.put("user_id", USER);
        user.put("passwd", "secret");
        user.put("login_time", now - 4 * day);
        resolver.insert(Uri.parse(EcpDao.USER_URI), user);
        for (String phone : new String[] { "13300000005", "13300000006" }) {
            ContentValues detail = new ContentValues();
            detail.put("user_id", USER);
            detail.put("contact_id", 1);
            detail.put("phone", phone);
            detail.put("call_weight", 10);
            detail.put("sms_weight", 10);
            detail.put("lasttime", now);
            detail.put("updatetime", now - (phone.endsWith("5") ? 3 : 1) * day);
            resolver.insert(Uri.parse(EcpDao.WEIGHT_DETAIL_URI), detail);
        }

        ContentValues login = new ContentValues();
        login.put("login_time", now);
        resolver.update(Uri.parse(EcpDao.USER_URI), login, "user_id = ?", new String[] { USER });
        Cursor c = resolver.query(Uri.parse(EcpDao.WEIGHT_DETAIL_URI), new String[] { "call_weight", "sms_weight" },
                "phone = ?", new String[] { "13300000006" }, null);
        assertTrue(c.moveToFirst());
        assertEquals(9, c.getInt(0));
        assertEquals(9, c.getInt(1));
        c.close();
    }

    @Test
    public void aDeletedDepartmentTakesEveryDepartmentBelowItAndTheirContacts() {
        ContactStore store = new ContactStore(context);
        // the company's departments d1 > d2 > d3, one contact in each
        String[][] tree = { { "0", "d1" }, { "d1", "d2" }, { "d2", "d3" } };
        for (String[] edge : tree) {
            ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
            groups.add(new ContactGroup(edge[1], "Dept " + edge[1], edge[0]));
            assertTrue(store.syncGroups(USER, ContactGroup3.COMPANY, edge[0], "01", groups));
            ContentValues contact = new ContentValues();
            contact.put("user_id", USER);
            contact.put("type", ContactGroup3.COMPANY.getLabel());
            contact.put("net_contact_id", "n" + edge[1]);
            contact.put("group_uid", edge[1]);
            contact.put("group_parent", edge[0]);
            resolver.insert(Uri.parse(EcpDao.CLOUD_CONTACT_URI), contact);
        }
        assertEquals(3, count(EcpDao.CLOUD_GROUPS_URI));

        ContactGroup d1 = new ContactGroup("d1", "Dept d1", "0");
        d1.extra = ContactGroup.DELETE;
        ArrayList<ContactGroup> deleted = new ArrayList<ContactGroup>();
        deleted.add(d1);
        assertTrue(store.syncGroups(USER, ContactGroup3.COMPANY, "0", "01", deleted));
        assertEquals(0, count(EcpDao.CLOUD_GROUPS_URI));
        assertEquals(0, count(EcpDao.CLOUD_CONTACT_URI));
    }

    private long totalMask() {
        Cursor c = resolver.query(Uri.parse(EcpDao.ECP_GROUP_FOR_CLOUD_URI), new String[] { "total_group_mask" },
                "net_contact_id = ?", new String[] { "c1" }, null);
        assertTrue(c.moveToFirst());
        long mask = c.getLong(0);
        c.close();
        return mask;
    }

    private int count(String uri) {
        Cursor c = resolver.query(Uri.parse(uri), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
