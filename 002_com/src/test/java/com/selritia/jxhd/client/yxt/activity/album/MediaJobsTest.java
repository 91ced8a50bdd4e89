package com.selritia.jxhd.client.yxt.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.video.Video;
import com.selritia.jxhd.client.yxt.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.school.SchoolServer;

/**
 * The album and video jobs against the replacement server (in-process, free port): an album is
 * made and filled, another user of the class sees, praises and comments on a photo; a video goes
 * into a category and is shared to a class.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        int port = server.start(0);
        Global.WebServerPath = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAlbumsPhotosAreSeenPraisedAndCommentedByTheClass() throws Exception {
        login("teacher");
        AlbumService teacher = new AlbumService();
        Album album = new Album();
        album.setName("春游");
        album.setDescn("公园");
        assertTrue(teacher.update(album));
        Album made = (Album) teacher.getListByUserId(10, 1, 0).getList().get(0);
        assertEquals("春游", made.getName());
        for (String name : new String[] {"湖边", "草地"}) {
            PageData up = teacher.update(picture(), made.getId(), 0, name, 0, "", "101");
            assertEquals(name, ((Photo) up.getList().get(0)).getPhotoName());
        }

        login("parent");
        UserInfoService.CurrentClassId = 101;
        AlbumService parent = new AlbumService();
        Album seen = (Album) parent.getListByClassId(10, 1).getList().get(0);
        assertEquals(2, seen.getPhotoCount());
        PageData photos = parent.getList(10, 1, seen.getId());
        assertEquals(2, photos.getList().size());
        Photo photo = (Photo) photos.getList().get(0);
        assertEquals(1, parent.getPraise(photo.getId(), true).get("count"));
        assertTrue((Boolean) parent.updateComment(0, photo.getId(), 0, "真好看").get("res"));

        login("teacher");
        Photo back = teacher.getPhotoById(photo.getId());
        assertEquals(1, back.getTestimonial());
        assertFalse(back.isIstestimonial());
        CommentDialog comment = (CommentDialog) teacher.getCommentList(photo.getId()).getList().get(0);
        assertEquals("真好看", comment.content);
        assertEquals("张伟", comment.sendUserName);
    }

    @Test
    public void aVideoUploadedToACategoryIsSharedToAClass() throws Exception {
        login("teacher");
        VideoService teacher = new VideoService();
        VideoCategory category = new VideoCategory();
        category.setName("公开课");
        category.setDescn("语文");
        assertTrue(teacher.update(category));
        VideoCategory made = (VideoCategory) teacher.getList(10, 1).getList().get(0);
        assertTrue(teacher.update("古诗", picture(), made.getId()));
        Video video = (Video) teacher.getList(10, 1, made.getId()).getList().get(0);
        assertEquals("古诗", video.getName());
        assertTrue(teacher.submitShare(video.getId(), "101"));

        login("parent");
        UserInfoService.CurrentClassId = 101;
        PageData classVideos = new VideoService().getClassVideoList(10, 1);
        assertEquals(1, classVideos.getList().size());
        Video seen = (Video) classVideos.getList().get(0);
        assertNotNull(seen.getUrl());
        assertTrue(seen.getUrl().startsWith(Global.WebServerPath));
    }

    private static void login(String account) throws Exception {
        assertTrue(new LoginService().login(account, "123456"));
    }

    private static String picture() throws Exception {
        File f = File.createTempFile("media", ".jpg");
        Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        f.deleteOnExit();
        return f.getAbsolutePath();
    }
}
