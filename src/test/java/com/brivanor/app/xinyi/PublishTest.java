/*
 * Drives the post composer end to end under Robolectric against the server ScreenTest starts. Each
 * test registers and logs in a user, then opens the composer from Home's toolbar through compose.
 * It attaches text, photos or a video and sends the post through publish, then checks the feed,
 * toasts and what the server returns through newest and served. A SQLite-backed ContentProvider
 * under the "media" authority holds the rows that media() inserts for files ffmpeg writes into the
 * cache directory, and the pickers read those rows. chooser stores the composer's video request in
 * chosen, which the video tests use to deliver their results.
 */
package com.brivanor.app.xinyi;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brivanor.app.xinyi.video.VideoActivity;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from Home's 发表 screen: a text post, an image post, a recorded and a chosen video post. */
public class PublishTest extends ScreenTest {

    /**
     * Gives the tests a content resolver that reaches the media provider and a package manager
     * that resolves the video request.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ends in a slash so file names such as a.jpg append directly; every generated file lands in
     * this directory.
     */
    private final String cache = app.getCacheDir() + "/";
    /**
     * compose and publish both read this field, so each test assigns it before calling either.
     */
    private HomeActivity home;

    @Before
    public void device() {
        // MediaStore content URIs use the "media" authority, so the app's queries and media()
        // inserts both reach this in-memory database; the field keeps it for closeMedia.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted before any activity starts, so the runtime permission checks in the screens
        // under test pass.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO);
    }

    @Test
    public void aTextPostIsLoginGatedAndShowsInTheFeed() throws Exception {
        home = start(HomeActivity.class);
        // No token is saved yet, so the toolbar's right button opens LoginActivity instead of the
        // composer.
        home.findViewById(R.id.tool_home).findViewWithTag(MyToolBar.TOOLBAR_RIGHT).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // compose clicks the same button on this same Home and expects request 301, so the saved
        // token is read at click time.
        loginAs(register("13800000051", "secret51", "阿文", 1));
        FabiaoActivity fabiao = compose("周末去爬山，有人一起吗");
        // The image button's label is visible before any media is attached.
        assertTrue(screenText(fabiao).contains("插入图片"));
        publish(fabiao);
        // waitFor pumps the main looper until Home's visible text includes the new post.
        waitFor(() -> screenText(home).contains("周末去爬山，有人一起吗"));
    }

    @Test
    public void leavingWithTextAsksFirstAndAnEmptyPostIsRefused() throws Exception {
        loginAs(register("13800000052", "secret52", "小芳", 2));
        home = start(HomeActivity.class);
        FabiaoActivity fabiao = compose("写了一半");
        // The back control is reached by position, as child 0 of the view group that holds the
        // publish button.
        View back = ((ViewGroup) fabiao.findViewById(R.id.btn_fabiao).getParent()).getChildAt(0);
        back.performClick();
        // screenText puts one visible TextView per line, so this checks that both dialog choices
        // show, in this order.
        assertTrue(screenText(fabiao).contains("放弃\n继续编辑"));
        // Continuing to edit hides the dialog and leaves the composer open.
        fabiao.findViewById(R.id.tv_jixubianji).performClick();
        assertFalse(screenText(fabiao).contains("放弃"));

        fabiao.<EditText>findViewById(R.id.edt_fabiao).setText("");
        fabiao.findViewById(R.id.btn_fabiao).performClick();
        // An empty text is refused with this toast, and the next line checks that the screen stays
        // open.
        waitFor(() -> "请输入内容".equals(toast()));
        assertFalse(fabiao.isFinishing());
        // With no text, back closes the composer without asking first.
        back.performClick();
        assertTrue(fabiao.isFinishing());
    }

    @Test
    public void anImagePostUploadsTheChosenPhotos() throws Exception {
        loginAs(register("13800000053", "secret53", "老周", 1));
        // Two JPEGs from different test patterns become image rows for the photo picker to list;
        // ffmpeg must be on the PATH.
        media(ffmpeg(cache + "a.jpg", "testsrc", null));
        media(ffmpeg(cache + "b.jpg", "smptebars", null));
        home = start(HomeActivity.class);
        FabiaoActivity fabiao = compose("油菜花开了");
        fabiao.findViewById(R.id.btn_fabiao_charu).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(fabiao).getNextStartedActivityForResult();
        // The picker starts with the exact intent the composer sent, so any options the composer
        // set in it apply.
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick.intent);
        // The picker's layout is reached by position: child 0 of the content root, whose child 0
        // is the photo list and child 1 the control that returns the selection.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) layout.getChildAt(0);
        // A null view still selects positions 0 and 1, the two inserted photos.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        layout.getChildAt(1).performClick();
        // Robolectric does not route results between activities, so the picker's result is
        // delivered by hand under the composer's request.
        shadowOf(fabiao).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, fabiao.findViewById(R.id.img_2).getVisibility());
        // Two photos fill two slots: img_2 shown and img_3 hidden means exactly two were added.
        assertEquals(View.INVISIBLE, fabiao.findViewById(R.id.img_3).getVisibility());

        // The address now points at a closed local port, so the upload fails and the composer
        // stays open for a retry.
        offline();
        fabiao.findViewById(R.id.btn_fabiao).performClick();
        waitFor(() -> "上传失败，请重试".equals(toast()));
        assertFalse(fabiao.isFinishing());
        online();
        publish(fabiao);
        waitFor(() -> screenText(home).contains("油菜花开了"));
        // Type 1 is the list this image post lands in; its newest entry carries the image URLs.
        JsonObject post = newest("1");
        assertEquals(2, post.getAsJsonArray("img_list").size());
        // Each uploaded image URL must answer 200 with a JPEG content type.
        served(post.getAsJsonArray("img_list").get(0).getAsString(), "image/jpeg");
        served(post.getAsJsonArray("img_list").get(1).getAsString(), "image/jpeg");
    }

    @Test
    public void aRecordedVideoPostUploadsItsCompressedCopy() throws Exception {
        loginAs(register("13800000054", "secret54", "大刘", 1));
        home = start(HomeActivity.class);
        FabiaoActivity fabiao = compose("傍晚的江边");
        fabiao.findViewById(R.id.btn_fabiao_charushipin).performClick();
        // The video button opens a sheet offering shoot, choose and cancel.
        assertTrue(screenText(fabiao).contains("拍摄\n选取\n取消"));
        fabiao.findViewById(R.id.btn_fabiao_paishe).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(fabiao).getNextStartedActivityForResult();
        // The first click starts recording and relabels the button 停止. The second stops it and
        // finishes with RESULT_OK and the file path in the "path" extra.
        VideoActivity camera = start(VideoActivity.class, shoot.intent);
        Button record = camera.findViewById(R.id.btn_video_record);
        record.performClick();
        assertEquals("停止", record.getText().toString());
        record.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        // Robolectric's MediaRecorder writes nothing: ffmpeg makes the recording and its first frame.
        ffmpeg(path, "testsrc", "320x240");
        // The shadow retriever returns only frames that were registered, so the JPEG is decoded
        // and added for this path at time 1.
        ShadowMediaMetadataRetriever.addFrame(path, 1, BitmapFactory.decodeFile(ffmpeg(path + ".jpg", "testsrc", null).getPath()));
        shadowOf(fabiao).receiveResult(shoot.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // A drawable in img_1 shows that the composer read a frame of the recording.
        assertNotNull(fabiao.<android.widget.ImageView>findViewById(R.id.img_1).getDrawable());

        publish(fabiao);
        JsonObject post = newest("2");
        // The recording is 320x240, yet the server holds 480x360: the published size is that of
        // the compressed copy that gets uploaded.
        assertEquals(480, post.get("video_width").getAsInt());
        assertEquals(360, post.get("video_height").getAsInt());
        served(post.get("video_url").getAsString(), "video/mp4");
        served(post.get("video_thumb").getAsString(), "image/jpeg");
        // tv_home_shipin switches Home to the video list, where the post must then appear.
        home.findViewById(R.id.tv_home_shipin).performClick();
        waitFor(() -> screenText(home).contains("傍晚的江边"));
    }

    @Test
    public void aChosenVideoComesFromTheAppsVideoPicker() throws Exception {
        loginAs(register("13800000055", "secret55", "阿珍", 2));
        // A 480x360 clip in the video table is what SelectVideoActivity lists.
        media(ffmpeg(cache + "clip.mp4", "testsrc", "480x360"));
        home = start(HomeActivity.class);
        FabiaoActivity fabiao = compose("菜市场的早晨");
        fabiao.findViewById(R.id.btn_fabiao_charushipin).performClick();
        fabiao.findViewById(R.id.btn_fabiao_xuanqu).performClick();
        SelectVideoActivity select = chooser(fabiao);
        assertTrue(screenText(select).contains("选择视频"));
        ((RecyclerView) select.findViewById(R.id.liv_select)).getChildAt(0).performClick();
        // Tapping the first row returns that clip and closes the selector.
        assertTrue(select.isFinishing());
        // chosen holds the request that chooser recorded, so the result goes back under request
        // code 15.
        shadowOf(fabiao).receiveResult(chosen.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(View.VISIBLE, fabiao.findViewById(R.id.img_1).getVisibility());

        publish(fabiao);
        waitFor(() -> screenText(home).contains("菜市场的早晨"));
        // The chosen 480x360 clip keeps its width of 480 on the server.
        assertEquals(480, newest("2").get("video_width").getAsInt());
    }

    @Test
    public void aVideoOver5MbIsNotListedAndIsRefused() throws Exception {
        loginAs(register("13800000056", "secret56", "小吴", 1));
        media(ffmpeg(cache + "small.mp4", "testsrc", "320x240"));
        File big = new File(cache + "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength gives a 6291456-byte file (6 * 1024 * 1024) without writing data, above
            // the 5 MB limit that the toast names.
            file.setLength(6 * 1024 * 1024);
        }
        Uri bigVideo = media(big);
        // And one of 3 GB: its size is past the range of an int.
        ContentValues huge = new ContentValues();
        huge.put(MediaStore.MediaColumns.DATA, cache + "huge.mp4");
        // 3L << 30 is 3221225472, above Integer.MAX_VALUE (2147483647); the long literal keeps the
        // shift out of int arithmetic.
        huge.put(MediaStore.MediaColumns.SIZE, 3L << 30);
        huge.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Inserted directly rather than through media(), since no file of this size is written.
        Uri hugeVideo = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, huge);
        home = start(HomeActivity.class);
        // An empty text is enough here, because the test never publishes.
        FabiaoActivity fabiao = compose("");
        fabiao.findViewById(R.id.btn_fabiao_charushipin).performClick();
        fabiao.findViewById(R.id.btn_fabiao_xuanqu).performClick();
        SelectVideoActivity select = chooser(fabiao);
        // Of the three video rows, only small.mp4 is listed; the 6 MB and 3 GB rows are left out.
        assertEquals(1, ((RecyclerView) select.findViewById(R.id.liv_select)).getAdapter().getItemCount());

        // Another app's picker may hand back the big one.
        shadowOf(fabiao).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(bigVideo));
        assertEquals("文件过大,请上传小于5M的文件", toast());
        assertEquals(View.INVISIBLE, fabiao.findViewById(R.id.img_1).getVisibility());
        shadowOf(fabiao).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(hugeVideo));
        assertEquals("文件过大,请上传小于5M的文件", toast());
        assertEquals(View.INVISIBLE, fabiao.findViewById(R.id.img_1).getVisibility());
    }

    /**
     * Set by chooser and read when a test delivers its video result.
     */
    private ShadowActivity.IntentForResult chosen;
    /**
     * Created in device() and closed in closeMedia.
     */
    private MediaStoreProvider media;

    @After
    public void closeMedia() {
        // Closing the in-memory database discards its rows.
        media.db.close();
    }

    /** The video request (15) as Android resolves it: the app's own SelectVideoActivity. */
    private SelectVideoActivity chooser(FabiaoActivity fabiao) {
        // Checks request code 15 and that the package manager resolves the intent to
        // SelectVideoActivity. It then starts that activity from a copy given an explicit class,
        // leaving the intent in chosen unchanged.
        chosen = shadowOf(fabiao).getNextStartedActivityForResult();
        assertEquals(15, chosen.requestCode);
        ResolveInfo handler = app.getPackageManager().resolveActivity(chosen.intent, 0);
        assertEquals(SelectVideoActivity.class.getName(), handler.activityInfo.name);
        return start(SelectVideoActivity.class, new Intent(chosen.intent).setClass(app, SelectVideoActivity.class));
    }

    /** Home's publish button opens the composer for result 301; the text is typed in. */
    private FabiaoActivity compose(String text) {
        // Needs a saved token first; without one this click opens LoginActivity and the request
        // check below fails.
        home.findViewById(R.id.tool_home).findViewWithTag(MyToolBar.TOOLBAR_RIGHT).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(301, opened.requestCode);
        FabiaoActivity fabiao = start(FabiaoActivity.class, opened.intent);
        fabiao.<EditText>findViewById(R.id.edt_fabiao).setText(text);
        return fabiao;
    }

    /** 发表, then the composer closes with OK and Home gets the result. */
    private void publish(FabiaoActivity fabiao) {
        fabiao.findViewById(R.id.btn_fabiao).performClick();
        // The composer finishes only after the server accepts the post, so the toast and result
        // code are checked after that.
        waitFor(fabiao::isFinishing);
        assertEquals("发表成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(fabiao).getResultCode());
        // The request intent is rebuilt with FabiaoActivity as its component, so the shadow can
        // match it to the request Home started in compose.
        shadowOf(home).receiveResult(new Intent(app, FabiaoActivity.class), Activity.RESULT_OK,
                shadowOf(fabiao).getResultIntent());
    }

    /** The newest post of the given ArticleList type, as the server lists it. */
    private JsonObject newest(String type) throws Exception {
        // An anonymous call (empty token) for page 1 of place 1; element 0 of article_list is the
        // newest post.
        return call("ArticleList", "token", "", "place_id", "1", "page", "1", "search", "", "now_banben", "1.0",
                "type", type).getAsJsonArray("article_list").get(0).getAsJsonObject();
    }

    private static void served(String url, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The URL serves as the assertion message, so a failing check names the file.
        assertEquals(url, 200, c.getResponseCode());
        assertEquals(url, type, c.getContentType());
    }

    /** A 1 s video (size WxH) or, with no size, a 640x480 JPEG, made by the machine's ffmpeg from a test pattern. */
    private static File ffmpeg(String path, String pattern, String size) throws Exception {
        // With a size, the source runs at 10 frames per second and -t 1 keeps one second; without
        // one it is 640x480 and -frames:v 1 writes a single frame. The output format follows the
        // path's extension; testsrc with 320x240 gives the input spec
        // testsrc=size=320x240:rate=10.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi",
                "-i", pattern + "=size=" + (size == null ? "640x480" : size + ":rate=10")));
        command.addAll(Arrays.asList(size == null ? new String[]{"-frames:v", "1"} : new String[]{"-t", "1"}));
        command.add(path);
        // inheritIO puts ffmpeg's errors in the test output, and exit code 0 is required.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return new File(path);
    }

    /** A row of the device's media store for the file (a video or a JPEG). */
    private Uri media(File file) {
        // The extension alone picks the table and MIME type: .mp4 makes a video row, and any other
        // name makes an image/jpeg row.
        boolean video = file.getName().endsWith(".mp4");
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The real file length, so any size filtering sees the actual bytes.
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        return app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Stands in for the device's media store: a table each for images and video, rows by content Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, which is lost when closed.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("create table " + table + " (_id integer primary key, _data text, _size integer,"
                        + " mime_type text, date_added integer, date_modified integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            if (path.size() > 3) {
                selection = "_id=?";
                args = new String[]{path.get(3)};
            }
            return db.query(path.get(1), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLite's new row id is appended to the table Uri; a failed insert's -1 is appended
            // as it is.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        /**
         * Type queries return null, and delete and update change no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
