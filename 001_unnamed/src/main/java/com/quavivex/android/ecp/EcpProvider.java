/*
 * Content provider for the app database. customsTable names the database file, sets its schema
 * version and registers every table and view class with the config, each built from that same
 * config object. upgrade leaves the database untouched and reports success. getAuthority gives the
 * fixed authority under which resolvers reach this provider.
 */
package com.quavivex.android.ecp;

import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProvider;
import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;

import unnamed.AppTable;
import unnamed.BatchContactTable;
import unnamed.BatchLogTable;
import unnamed.BatchTable;
import unnamed.CloudContactTable;
import unnamed.CloudContactViewTable;
import unnamed.CloudDataTable;
import unnamed.CloudGroupsTable;
import unnamed.ClusterGroupTable;
import unnamed.ClusterTable;
import unnamed.CommonInfoTable;
import unnamed.ConfigTable;
import unnamed.ContactPhoneViewTable;
import unnamed.ContactPhotoViewTable;
import unnamed.ContactTable;
import unnamed.DataTable;
import unnamed.EcpCloudToLocalTable;
import unnamed.EcpCallDetailTable;
import unnamed.GroupForCloudTable;
import unnamed.FuseMessageViewTable;
import unnamed.FuseUnreadViewTable;
import unnamed.GroupContactDetailTable;
import unnamed.GroupsTable;
import unnamed.LocalViewTable;
import unnamed.LocalCallLogEcpTable;
import unnamed.LocalContactEcpViewTable;
import unnamed.LocalPhoneNameViewTable;
import unnamed.LogoTable;
import unnamed.MimeTypeTable;
import unnamed.MessageAttachmentTable;
import unnamed.MessageHistoryTable;
import unnamed.MessageHistoryViewTable;
import unnamed.RichMediaTable;
import unnamed.NewRosterTable;
import unnamed.NoRosterInfoTable;
import unnamed.PhoneNameViewTable;
import unnamed.PubSysPreferedTable;
import unnamed.RosterViewTable;
import unnamed.SystemTable;
import unnamed.SystemTmpTable;
import unnamed.UserTable;
import unnamed.WeiboUserTable;
import unnamed.WeightDetailTable;
import unnamed.WeightTable;

public class EcpProvider extends BaseProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Override
    protected void customsTable(final BaseProviderConfig config) {

    	// The file name handed to the base provider for this database.
    	config.DB_NAME = "ecp.db";
        // Schema version reported to the base provider; upgrade below receives the old and new
        // values.
        config.DB_VERSION = 2;
        // Each table object is built with the same config it is then registered on, one onNewTable
        // call per table or view.
        config.onNewTable(new ConfigTable(config));
        config.onNewTable(new MimeTypeTable(config));
        config.onNewTable(new ContactTable(config));
        config.onNewTable(new DataTable(config));
        config.onNewTable(new GroupsTable(config));
        config.onNewTable(new ClusterTable(config));
        config.onNewTable(new ClusterGroupTable(config));
        config.onNewTable(new BatchTable(config));
        config.onNewTable(new BatchContactTable(config));
        config.onNewTable(new BatchLogTable(config));
        config.onNewTable(new MessageAttachmentTable(config));
        config.onNewTable(new RichMediaTable(config));
        config.onNewTable(new MessageHistoryTable(config));
        config.onNewTable(new WeightTable(config));
        config.onNewTable(new WeightDetailTable(config));
        config.onNewTable(new EcpCallDetailTable(config));
        config.onNewTable(new UserTable(config));
        config.onNewTable(new AppTable(config));
        config.onNewTable(new WeiboUserTable(config));
        config.onNewTable(new CommonInfoTable(config));
        config.onNewTable(new NoRosterInfoTable(config));
        config.onNewTable(new NewRosterTable(config));
        config.onNewTable(new LogoTable(config));
        config.onNewTable(new LocalCallLogEcpTable(config));
        config.onNewTable(new EcpCloudToLocalTable(config));
        config.onNewTable(new CloudContactTable(config));
        config.onNewTable(new CloudDataTable(config));
        config.onNewTable(new CloudGroupsTable(config));
        config.onNewTable(new CloudContactViewTable(config));
        config.onNewTable(new GroupForCloudTable(config));
        config.onNewTable(new SystemTable(config));
        config.onNewTable(new SystemTmpTable(config));
        config.onNewTable(new ContactPhoneViewTable(config));
        config.onNewTable(new ContactPhotoViewTable(config));
        config.onNewTable(new RosterViewTable(config));
        config.onNewTable(new LocalViewTable(config));
        config.onNewTable(new PhoneNameViewTable(config));
        config.onNewTable(new LocalPhoneNameViewTable(config));
        config.onNewTable(new GroupContactDetailTable(config));
        config.onNewTable(new MessageHistoryViewTable(config));
        config.onNewTable(new FuseUnreadViewTable(config));
        config.onNewTable(new FuseMessageViewTable(config));
        config.onNewTable(new LocalContactEcpViewTable(config));
        config.onNewTable(new PubSysPreferedTable(config));
    }

    @Override
    protected boolean upgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion, final BaseProviderConfig config) {
    	// Ignores both version numbers and makes no schema change before returning true.
    	return true;
    }

    @Override
    public String getAuthority() {
        // Must match the authority declared for this provider in the manifest, otherwise content
        // resolvers cannot reach it.
        return "com.quavivex.android.ecptest.PROVIDER_AUTHORITY";
    }
}
