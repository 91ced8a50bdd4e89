package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EcpDao;

/** A caller's outgoing IM is kept in ecp.db's message history before the kernel sends it. */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {
	private static final String ME = "13300000001";
	private static final String PEER = "13300000002";
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.buildContentProvider(EcpProvider.class).create("com.quavivex.android.ecptest.PROVIDER_AUTHORITY");
	}

	private Cursor row(int id) {
		Cursor c = context.getContentResolver().query(Uri.parse(EcpDao.MESSAGE_HISTORY_VIEW_URI), null, "_id = ?",
				new String[] { String.valueOf(id) }, null);
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void textAndImageMessagesAreStoredUnsentForTheirPeer() throws Exception {
		Bundle text = MessageUtil.sendTextMessage("hello", ME, PEER, ME, null, context);
		assertEquals(PEER, text.getString("reciever"));
		Cursor c = row(text.getInt("message_id"));
		assertEquals(text.getString("recv_msgid"), c.getString(c.getColumnIndex("msg_recv_id")));
		assertEquals("IM", c.getString(c.getColumnIndex("type")).toUpperCase());
		assertEquals("unsent", c.getString(c.getColumnIndex("status")));
		assertEquals(PEER, c.getString(c.getColumnIndex("dest_id")));
		assertEquals("hello", c.getString(c.getColumnIndex("content")));
		c.close();

		File image = new File(context.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Bundle upload = MessageUtil.createHistory(image, ME, PEER, ME, null, context);
		assertEquals(image.getPath(), upload.getString("file_path"));
		c = row(upload.getInt("message_id"));
		assertEquals("图片", c.getString(c.getColumnIndex("content")));
		assertEquals("photo.jpg", c.getString(c.getColumnIndex("att_filename")));
		assertEquals("image/jpeg", c.getString(c.getColumnIndex("att_mime_type")));
		c.close();
	}
}
