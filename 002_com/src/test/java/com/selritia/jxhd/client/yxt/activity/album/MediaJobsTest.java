package com.selritia.jxhd.client.yxt.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selritia.jxhd.client.yxt.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.Screens;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yxt.activity.common.FileManager;
import com.selritia.jxhd.client.yxt.activity.common.ImageMutilSelectImageActivity;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.activity.video.UploadActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoCategoryAddActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoMainActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoPlayerActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoShareActivity;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import server.handset.MediaProvider;
import server.school.SchoolServer;

/**
 * The album and video jobs against the replacement server (in-process, free port), each user
 * logged in through the login screen: a teacher makes an album and uploads two photos picked from
 * the handset's gallery, shared to the class; a parent of the class finds them, praises one and
 * comments on it. A video goes into a category and is shared to a class.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        Gallery.images = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        server = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the app keeps its database open across tests: forget the two accounts logged in here
        DbUtils.getInstance().delete(CacheUser.class, null);
    }

    @Test
    public void theAlbumsBannerOpensThePhotoActivityWhereAPickedPhotoIsAdded() throws Exception {
        logIn("parent");
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        android.support.v4.view.ViewPager banner = albums.findViewById(R.id.vp_advertise);
        // the login's HasPhotoActivity and the school's activities (30424) fill the banner
        assertTrue(waitFor(() -> albums.findViewById(R.id.fl_advertise).isShown() && banner.getChildCount() > 0));
        banner.getChildAt(0).performClick();
        Intent themeIntent = startedNext(AlbumThemeActivity.class);
        Album activity = (Album) themeIntent.getSerializableExtra("album");
        assertEquals("秋季运动会", activity.getName());

        Gallery.images.addRow(new Object[] {"1", "1", picture(), "Camera"});
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        AlbumThemeActivity theme = Robolectric.buildActivity(AlbumThemeActivity.class, themeIntent).setup().get();
        theme.findViewById(R.id.iv_topbar_write).performClick();
        pickAll(theme, 1);
        Intent upIntent = startedNext(AlbumAddPhotoActivity.class);
        AlbumAddPhotoActivity upload = Robolectric.buildActivity(AlbumAddPhotoActivity.class, upIntent).setup().get();
        ((EditText) upload.findViewById(R.id.album_album_title)).setText("跳远");
        upload.TbSubmit();
        assertTrue(waitFor(upload::isFinishing));
        shadowOf(theme).receiveResult(upIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // shared to the activity (ActivityIds), its list shows it
        assertTrue(waitFor(() -> listed(theme.findViewById(R.id.listview), "跳远")));
    }

    @Test
    public void theTopBarsClassAndSchoolButtonsShowTheirAlbums() throws Exception {
        logIn("teacher");
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        albums.findViewById(R.id.rb_class).performClick();
        idle();
        assertTrue(waitFor(() -> albums.findViewById(R.id.class_album) != null
                && albums.findViewById(R.id.class_album).getVisibility() == View.VISIBLE));
        // 班级相册 tapped while the class albums show keeps them; 学校相册 tapped twice shows the school's
        albums.mNLTopbar.findViewById(R.id.radioButton0).performClick();
        assertEquals(View.VISIBLE, albums.findViewById(R.id.class_album).getVisibility());
        albums.mNLTopbar.findViewById(R.id.radioButton2).performClick();
        albums.mNLTopbar.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, albums.findViewById(R.id.schoole_album).getVisibility());
        assertEquals(View.GONE, albums.findViewById(R.id.class_album).getVisibility());
    }

    @Test
    public void anAlbumIsMadeAndItsPickedPhotosAreSeenPraisedAndCommentedByTheClass() throws Exception {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, logIn("teacher")).setup().get();
        ((android.support.v4.view.ViewPager) panel.findViewById(R.id.vp_panel)).setCurrentItem(4);
        idle();
        panel.findViewById(R.id.ll_class_album).performClick();
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, startedNext(AlbumActivity.class)).setup().get();
        menu(albums, R.id.rl_add);
        Intent addIntent = startedNext(AlbumAddActivity.class);
        AlbumAddActivity add = Robolectric.buildActivity(AlbumAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_album_albumname)).setText("春游");
        add.TbSubmit();
        assertTrue(waitFor(add::isFinishing));
        shadowOf(albums).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertTrue(waitFor(() -> listed(albums.findViewById(R.id.vPager), "春游")));
        // its owner renames it (管理, 重命名)
        menu(albums, R.id.rl_manage);
        View[] rename = new View[1];
        assertTrue(waitFor(() -> (rename[0] = Screens.text(albums.findViewById(R.id.vPager), "重命名")) != null));
        rename[0].performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).setText("秋游");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(waitFor(() -> listed(albums.findViewById(R.id.vPager), "秋游")));

        // the handset's gallery (Robolectric has no media store) holds two pictures
        Gallery.images.addRow(new Object[] {"2", "1", picture(), "Camera"});
        Gallery.images.addRow(new Object[] {"1", "1", picture(), "Camera"});
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        menu(albums, R.id.camer);
        pickAll(albums, 2);

        Intent upIntent = startedNext(AlbumAddPhotoActivity.class);
        AlbumAddPhotoActivity upload = Robolectric.buildActivity(AlbumAddPhotoActivity.class, upIntent).setup().get();
        ((EditText) upload.findViewById(R.id.album_album_title)).setText("湖边");
        upload.findViewById(R.id.btn_tch_choice).performClick();
        Intent classIntent = startedNext(ClassSelectorNew.class);
        ClassSelectorNew classes = Robolectric.buildActivity(ClassSelectorNew.class, classIntent).setup().get();
        AdapterView<?> classList = classes.findViewById(R.id.class_list);
        assertTrue(waitFor(() -> count(classList) == 2));
        rowView(classList, 0).findViewById(R.id.cb_common_check).performClick();
        classes.TbSubmit();
        shadowOf(upload).receiveResult(classIntent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("一年级(1)班", ((EditText) upload.findViewById(R.id.et_tch_choice)).getText().toString());
        upload.TbSubmit();
        assertTrue(waitFor(upload::isFinishing));

        logIn("parent");
        AlbumActivity seen = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        seen.findViewById(R.id.rb_class).performClick();
        idle();
        AdapterView<?> classAlbums = seen.findViewById(R.id.class_album).findViewById(R.id.listview);
        assertTrue(waitFor(() -> count(classAlbums) == 1));
        rowView(classAlbums, 0).findViewById(R.id.rl_album).performClick();
        Intent gridIntent = startedNext(AlbumGridViewActivity.class);
        AlbumGridViewActivity grid = Robolectric.buildActivity(AlbumGridViewActivity.class, gridIntent).setup().get();
        AdapterView<?> photos = grid.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> count(photos) == 2));
        // its cells are 110dp high
        int cell = Math.round(110 * grid.getResources().getDisplayMetrics().density);
        assertTrue(waitFor(() -> photos.getChildCount() == 2 && photos.getChildAt(1).getHeight() == cell));
        click(photos, 0);
        Intent detailIntent = startedNext(AlbumImageDetailActivity.class);
        AlbumImageDetailActivity detail =
                Robolectric.buildActivity(AlbumImageDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.album_praise_but).performClick();
        Photo photo = (Photo) ((PageDataSerializable) detailIntent.getSerializableExtra("list")).get(0);
        assertTrue(waitFor(() -> new AlbumService().get(photo.getId()).getTestimonial() == 1));

        detail.findViewById(R.id.album_comment_but).performClick();
        Intent commentIntent = startedNext(CommentActivity.class);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
        ((EditText) comment.findViewById(R.id.et_word_content)).setText("真好看");
        comment.findViewById(R.id.btn_send).performClick();
        AdapterView<?> comments = comment.findViewById(R.id.lv_blog_leaveword);
        assertTrue(waitFor(() -> count(comments) == 1 && texts(rowView(comments, 0)).contains("真好看")));

        // the uploader sees the praise and the parent's comment
        logIn("teacher");
        assertEquals(1, new AlbumService().get(photo.getId()).getTestimonial());
        PageData said = new AlbumService().getCommentList(photo.getId());
        assertEquals("张伟", ((CommentDialog) said.getList().get(0)).sendUserName);
        // and has the photo's menu: 编辑 opens the photo's edit screen
        AlbumImageDetailActivity own = Robolectric.buildActivity(AlbumImageDetailActivity.class, detailIntent).setup().get();
        own.findViewById(R.id.album_more_but).performClick();
        View[] edit = new View[1];
        assertTrue(waitFor(() -> (edit[0] = Screens.text(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), "编辑")) != null && edit[0].getWidth() > 0));
        edit[0].performClick();
        assertEquals(photo.getId(), ((Photo) startedNext(EditActivity.class).getSerializableExtra("photo")).getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // files decoded as on a phone (the legacy mode makes a bitmap of any path)
    public void aPictureFromTheServerShowsFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class)
                .putExtra("imageUrl", Global.WebServerPath + "files/swipe1.png");
        ImageView image = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get().findViewById(R.id.iv_touch_image);
        // the server's 160×120 picture, not error_load_photo
        assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // files decoded as on a phone
    public void aPhotoStillLoadingWhenTheUserSwipesBackIsNotShownOverTheOneBefore() throws Exception {
        logIn("teacher");
        Photo here = new Photo();
        here.setUrl_O(picture()); // 8×8, on the handset: shown at once
        Photo next = new Photo();
        next.setUrl_O(Global.WebServerPath + "files/swipe1.png"); // the server's 160×120 picture
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumContentActivity.class)
                .putExtra("position", 0).putExtra("list", new java.util.ArrayList<>(java.util.Arrays.asList(here, next)));
        AlbumContentActivity viewer = Robolectric.buildActivity(AlbumContentActivity.class, intent).setup().get();
        // to the next photo and straight back, before the next one has loaded
        swipe(viewer, true);
        swipe(viewer, false);
        // the loader has downloaded it and handed it to the screen
        java.util.concurrent.ThreadPoolExecutor loads = ReflectionHelpers.getStaticField(AsyncImageLoader.class, "pool");
        assertTrue(waitFor(() -> new File(com.selritia.jxhd.client.yxt.util.Utils.getpath(next.getUrl_O())).isFile()
                && loads.getCompletedTaskCount() == loads.getTaskCount()));
        idle();
        ImageView shown = viewer.findViewById(R.id.album_show_image);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPraiseAnsweredAfterTheUserSwipedOnStaysWithThePraisedPhoto() throws Exception {
        logIn("parent");
        java.util.Map<String, Object> row = new java.util.concurrent.ConcurrentHashMap<>();
        row.put("PhotoId", 91L);
        server.rows("Photos").add(row);
        Photo liked = new Photo();
        liked.setId(91);
        liked.setUrl_O(picture());
        Photo next = new Photo();
        next.setUrl_O(picture());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumContentActivity.class)
                .putExtra("position", 0).putExtra("list", new java.util.ArrayList<>(java.util.Arrays.asList(liked, next)));
        AlbumContentActivity viewer = Robolectric.buildActivity(AlbumContentActivity.class, intent).setup().get();
        viewer.findViewById(R.id.album_praise_but).performClick();
        swipe(viewer, true); // on to the next photo before the answer is handled
        assertTrue(waitFor(() -> shadowOf(viewer).getResultIntent() != null));
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("position", -1));
        assertEquals("0人赞", ((TextView) viewer.findViewById(R.id.album_praise_num)).getText().toString());
        swipe(viewer, false);
        assertEquals("1人赞", ((TextView) viewer.findViewById(R.id.album_praise_num)).getText().toString());
        assertEquals("撤销赞", ((TextView) viewer.findViewById(R.id.album_praise_but)).getText().toString());
    }

    @Test
    public void aRefusedPraiseLeavesThePhotosCount() throws Exception {
        logIn("parent");
        Photo gone = new Photo(); // no longer on the server
        gone.setId(92);
        gone.setUrl_O(picture());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumContentActivity.class)
                .putExtra("position", 0).putExtra("list", new java.util.ArrayList<>(java.util.Arrays.asList(gone)));
        AlbumContentActivity viewer = Robolectric.buildActivity(AlbumContentActivity.class, intent).setup().get();
        viewer.findViewById(R.id.album_praise_but).performClick();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("操作失败,请稍后重试")));
        assertEquals("0人赞", ((TextView) viewer.findViewById(R.id.album_praise_num)).getText().toString());
    }

    /** A finger drags across the screen: to the left (the next photo) or to the right. */
    private static void swipe(Activity screen, boolean toNext) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + 20 * i, action, toNext ? 300 - 50 * i : 50 + 50 * i, 200, 0);
            screen.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void aVideoRecordedWithTheCameraGoesIntoThePhoneAlbum() throws Exception {
        logIn("teacher");
        MediaProvider.register(RuntimeEnvironment.getApplication(), ShadowContentResolver::registerProviderInternal); // the handset's media store
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        menu(albums, R.id.camer);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_record_video_main).performClick();
        Intent recordIntent = startedNext(AlbumVideoRecordActivity.class);
        AlbumVideoRecordActivity record = Robolectric.buildActivity(AlbumVideoRecordActivity.class, recordIntent).setup().get();
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent; // the camera records into the file named
        try (Cursor named = RuntimeEnvironment.getApplication().getContentResolver().query(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(named.moveToFirst());
            Files.write(new File(named.getString(0)).toPath(), new byte[4096]);
        }
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(albums).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        Intent addIntent = startedNext(AlbumVideoAddActivity.class);
        AlbumVideoAddActivity add = Robolectric.buildActivity(AlbumVideoAddActivity.class, addIntent).setup().get();
        add.TbSubmit();
        assertTrue(waitFor(add::isFinishing));
        shadowOf(albums).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(waitFor(() -> listed(albums.findViewById(R.id.vPager), "共1个")));
    }

    @Test
    public void aVideoUploadedToACategoryIsSharedToAClass() throws Exception {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, logIn("teacher")).setup().get();
        panel.findViewById(R.id.radioButton1).performClick();
        View[] function = new View[1];
        assertTrue(waitFor(() -> (function[0] = menuFunction(panel, "视频")) != null));
        function[0].performClick();
        VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, startedNext(VideoMainActivity.class)).setup().get();
        videos.TbSubmit();
        Intent addIntent = startedNext(VideoCategoryAddActivity.class);
        VideoCategoryAddActivity add = Robolectric.buildActivity(VideoCategoryAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_video_categoryname)).setText("公开课");
        ((EditText) add.findViewById(R.id.et_video_categorydescn)).setText("语文");
        add.TbSubmit();
        assertTrue(add.isFinishing());
        shadowOf(videos).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        AdapterView<?> categories = categoryList(videos);
        assertTrue(waitFor(() -> count(categories) == 1));
        click(categories, 0);
        Intent categoryIntent = startedNext(VideoActivity.class);
        VideoActivity category = Robolectric.buildActivity(VideoActivity.class, categoryIntent).setup().get();

        // the handset's storage holds the recorded lesson
        File lesson = new File(android.os.Environment.getExternalStorageDirectory(), "古诗.mp4");
        lesson.getParentFile().mkdirs();
        Files.write(lesson.toPath(), new byte[2048]);
        category.TbSubmit();
        Intent uploadIntent = startedNext(UploadActivity.class);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, uploadIntent).setup().get();
        upload.findViewById(R.id.btnLocal).performClick();
        Intent fileIntent = shadowOf(upload).getNextStartedActivity();
        FileManager files = Robolectric.buildActivity(FileManager.class, fileIntent).setup().get();
        AdapterView<?> fileList = files.findViewById(R.id.listview);
        click(fileList, indexOf(fileList, "古诗.mp4"));
        shadowOf(upload).receiveResult(fileIntent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        ((EditText) upload.findViewById(R.id.et_video_videoname)).setText("古诗");
        upload.TbSubmit();
        assertTrue(waitFor(upload::isFinishing));
        shadowOf(category).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), null);

        AdapterView<?> grid = category.findViewById(R.id.video_gridview);
        assertTrue(waitFor(() -> count(grid) == 1));
        rowView(grid, 0).findViewById(R.id.imageButton).performClick();
        Intent shareIntent = startedNext(VideoShareActivity.class);
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, shareIntent).setup().get();
        AdapterView<?> classes = share.findViewById(R.id.album_move_listview);
        assertTrue(waitFor(() -> count(classes) == 2));
        rowView(classes, indexOf(classes, "一年级(1)班")).findViewById(R.id.album_share_move_check).performClick();
        share.TbSubmit();
        assertTrue(waitFor(share::isFinishing));

        logIn("parent");
        VideoMainActivity seen = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        AdapterView<?> classVideos = seen.findViewById(R.id.video_gridview);
        assertTrue(waitFor(() -> count(classVideos) == 1));
        rowView(classVideos, 0).findViewById(R.id.ItemImage).performClick();
        Intent play = startedNext(VideoPlayerActivity.class);
        assertTrue(play.getStringExtra("URL").startsWith(Global.WebServerPath + "files/"));
        // with a category on the server, video monitoring still opens the player for its first device (40201)
        Robolectric.buildActivity(com.selritia.jxhd.client.yxt.activity.video.WatchActvity.class).setup();
        assertTrue(startedNext(h264.com.LoginActivity.class) != null);
    }

    /** The category list: the pager page that is itself a list. */
    private static AdapterView<?> categoryList(Activity activity) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof android.widget.ListView) return (AdapterView<?>) pager.getChildAt(i);
        }
        return null;
    }

    /** The menu's function of that name (its rows made by the menu list's adapter). */
    private static View menuFunction(Activity panel, String name) {
        android.view.ViewGroup pager = panel.findViewById(R.id.vp_panel);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof android.widget.ListView && page.findViewById(R.id.ll_type_divider) != null) {
                AdapterView<?> menu = (AdapterView<?>) page;
                for (int row = 0; row < menu.getAdapter().getCount(); row++) {
                    View found = function(((ListAdapter) menu.getAdapter()).getView(row, null, menu), name);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /** The function of that name in a menu row. */
    private static View function(View view, String name) {
        if (view.getId() == R.id.ll_main && texts(view).contains(name)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = function(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a list under the view shows a row with that text. */
    private static boolean listed(View view, String text) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = ((ListAdapter) list.getAdapter()).getView(i, null, list);
                if (row != null && texts(row).contains(text)) return true;
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (listed(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The row of the list whose text contains the given one. */
    private static int indexOf(AdapterView<?> list, String text) {
        for (int i = 0; i < count(list); i++) {
            if (texts(rowView(list, i)).contains(text)) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i))).append('|');
        }
        return all.toString();
    }

    /** The handset's media store: the pictures of its gallery. */
    public static class Gallery extends ContentProvider {
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the top bar's menu and picks the item. */
    private static void menu(Activity activity, int item) {
        activity.findViewById(R.id.iv_topbar_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        idle();
    }

    private static int count(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter == null) return -1;
        int n = adapter.getCount();
        if (list instanceof android.widget.ListView) {
            android.widget.ListView lv = (android.widget.ListView) list;
            n -= lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        }
        return n;
    }

    private static int offset(AdapterView<?> list) {
        return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
    }

    private static View rowView(AdapterView<?> list, int i) {
        return ((ListAdapter) list.getAdapter()).getView(i + offset(list), null, list);
    }

    private static void click(AdapterView<?> list, int i) {
        list.performItemClick(rowView(list, i), i + offset(list), 0);
        idle();
    }

    @Test
    public void aVideoPickedFromThePhoneIsPlayedFullScreenBeforeItIsSent() throws Exception {
        logIn("teacher");
        File clip = new File(android.os.Environment.getExternalStorageDirectory(), "班会.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[2048]);
        Bundle extras = new Bundle();
        extras.putInt("REQUEST_CODE", com.selritia.jxhd.client.yxt.util.ObtainPicturesCall.SELECT_VIDEO);
        extras.putString(AlbumVideoRecordActivity.FileNameArg, clip.getAbsolutePath());
        AlbumVideoAddActivity add = Robolectric.buildActivity(AlbumVideoAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumVideoAddActivity.class).putExtras(extras)).setup().get();
        add.findViewById(R.id.iv_full_screen).performClick();
        // no player app on the handset: the app's own player opens the clip
        Intent play = startedNext(VideoPlayerActivity.class);
        assertTrue(play != null && clip.getAbsolutePath().equals(play.getStringExtra("URL")));
    }

    private static Intent logIn(String account) {
        Bundle extras = new Bundle();
        extras.putBoolean("Main", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        Intent[] panel = new Intent[1];
        assertTrue(waitFor(() -> (panel[0] = startedNext(MainPanelActivity.class)) != null));
        return panel[0];
    }

    private static Intent startedNext(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String picture() throws Exception {
        File f = File.createTempFile("media", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        f.deleteOnExit();
        return f.getAbsolutePath();
    }

    /** the gallery's picker, opened from the host's choice dialog, shows that many pictures: all are picked and handed back */
    private static void pickAll(Activity host, int pictures) {
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_album_main).performClick();
        Intent pickIntent = startedNext(ImageMutilSelectImageActivity.class);
        ImageMutilSelectImageActivity picker =
                Robolectric.buildActivity(ImageMutilSelectImageActivity.class, pickIntent).setup().get();
        AdapterView<?> images = picker.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> count(images) == pictures));
        for (int i = 0; i < pictures; i++) {
            click(images, i);
        }
        assertTrue(picker.findViewById(R.id.topbar_num).isShown()); // the count beside the title
        assertEquals("(" + pictures + ")", ((TextView) picker.findViewById(R.id.topbar_num)).getText().toString());
        picker.TbSubmit();
        shadowOf(host).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
