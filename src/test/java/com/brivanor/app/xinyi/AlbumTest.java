/*
 * Tests the album screen, its photo viewer and the server's album rules. The first test delivers
 * picked JPEGs to the album through the picker's result, first while offline and then online. It
 * then checks the grid and the viewer intent, the picker limit that shrinks as photos are added,
 * and the server refusing to go past nine photos. The second test seeds three photos through the
 * API and checks that another user cannot delete them. It then deletes them in the viewer until
 * the viewer closes.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivanor.app.xinyi.photoview.ImageDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My album: upload through the picker, the viewer and its delete, the 9-photo limit, owner-only delete. */
public class AlbumTest extends ScreenTest {

    /**
     * Appending n as a query gives distinct URLs for one image; for example, photo(3) ends in
     * "icon180.png?3".
     */
    private String photo(int n) {
        return server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png?") + n;
    }

    private static RecyclerView grid(MyAblumActivity album, int photos) {
        RecyclerView grid = album.findViewById(R.id.liv_my_ablum);
        // Both counts are awaited so that the rows exist as attached children before getChildAt is
        // used on them.
        waitFor(() -> grid.getAdapter().getItemCount() == photos && grid.getChildCount() == photos);
        return grid;
    }

    /** Presses 上传; returns the picker's intent. */
    private static Intent upload(MyAblumActivity album) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        album.findViewById(R.id.btn_my_ablum_shangchuan).performClick();
        // Returns the picker's intent so the test can deliver a result to it.
        return shadowOf(album).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pickedPhotosAreUploadedIntoTheGridUpToNineAndOpenTheViewer() throws Exception {
        String token = register("13800000801", "secret1", "阿芳", 2);
        loginAs(token);
        start(MineActivity.class).findViewById(R.id.rl_mine_group1).performClick();
        MyAblumActivity album = start(MyAblumActivity.class, nextStarted());
        Intent picker = upload(album);
        // With the album still empty, the picker allows the full 9.
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(album.getCacheDir(), "pick" + i + ".jpg");
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
            picked.add(file.getPath());
        }
        // While offline, the upload fails with the network toast and the progress dialog is
        // closed.
        offline();
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        waitFor(() -> album.getString(R.string.qingjianchawangluo).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        online();
        // The same files are delivered again online through a fresh picker intent.
        shadowOf(album).receiveResult(upload(album), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        grid(album, 2).getChildAt(1).findViewById(R.id.img_my_ablum).performClick();
        Intent viewer = nextStarted();
        assertEquals(DatuActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer opens at the tapped position, and its URL list follows the server's list
        // order.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(call("PhoneList", "token", token).getAsJsonArray("list").get(1).getAsJsonObject()
                .get("img_url").getAsString(), viewer.getStringArrayListExtra("_url_list").get(1));

        // 7 is 9 minus the 2 photos already in the album.
        assertEquals(7, upload(album).getIntExtra("max_select_count", 0));
        String eight = photo(0);
        for (int i = 1; i < 8; i++) {
            eight += "," + photo(i);
        }
        // Eight more URLs plus the 2 stored would make 10, over the limit, so the server refuses
        // and the list stays at 2.
        assertEquals("相册最多9张照片", call("UploadPhoneList", "token", token, "img_url", eight).get("res").getAsString());
        assertEquals(2, call("PhoneList", "token", token).getAsJsonArray("list").size());
    }

    @Test
    public void onlyTheOwnerDeletesInTheViewerAndTheLastOneClosesIt() throws Exception {
        String token = register("13800000802", "secret2", "阿强", 1);
        String other = register("13800000803", "secret3", "阿兰", 2);
        loginAs(token);
        call("UploadPhoneList", "token", token, "img_url", photo(1) + "," + photo(2) + "," + photo(3));
        grid(start(MyAblumActivity.class), 3).getChildAt(0).findViewById(R.id.img_my_ablum).performClick();
        Intent opened = nextStarted();
        // The "ids" extra holds the photo ids in grid order; a delete sent with another user's
        // token is refused.
        assertEquals("只能删除自己的照片", call("DeleteUserPhone", "token", other, "phone_id",
                opened.getStringArrayListExtra("ids").get(0)).get("res").getAsString());
        DatuActivity viewer = start(DatuActivity.class, opened);
        TextView indicator = viewer.findViewById(R.id.tv_index_datu);
        assertEquals("1/3", indicator.getText().toString());
        viewer.findViewById(R.id.img_delete_datu).performClick();
        assertTrue(screenText(viewer).contains("确定删除这张图片吗？"));
        // The 否 option closes the confirm dialog without deleting.
        viewer.findViewById(R.id.tv_my_fabiao_delete_fou).performClick();
        assertFalse(screenText(viewer).contains("确定删除这张图片吗？"));

        // Each pass confirms one delete; left goes 2, 1, 0, and the indicator becomes "1/left"
        // until the last delete closes the viewer.
        for (int left = 2; left >= 0; left--) {
            viewer.findViewById(R.id.img_delete_datu).performClick();
            viewer.findViewById(R.id.tv_my_fabiao_delete_shi).performClick();
            String shown = "1/" + left;
            waitFor(() -> shown.equals(indicator.getText().toString()));
            assertEquals("删除成功", toast());
            assertEquals(left, call("PhoneList", "token", token).getAsJsonArray("list").size());
            if (left == 2) {
                // After the first delete, the photo that was second moves into the current slot;
                // 100 ms lets the pager settle before the visible fragment is read.
                settle(100);
                assertEquals(photo(2), shownUrl(viewer));
            }
        }
        assertTrue(viewer.isFinishing());
    }

    private static String shownUrl(DatuActivity viewer) {
        // The visible page is the ImageDetailFragment whose user-visible hint is set; null is
        // returned when none is.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageDetailFragment && f.getUserVisibleHint()) {
                return f.getArguments().getString("url");
            }
        }
        return null;
    }
}
