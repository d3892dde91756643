/*
 * Runs the copy-extraction, keyword and photo-text tools end to end against the server. Each test
 * logs in a user with a few free uses, then drives the screens with clicks and typed text. page
 * switches ExtractCopyActivity's ViewPager and returns the fragment of the wanted class, and
 * resultOf reads that page's result field. PictureCamera replaces Camera.takePicture, so a test
 * decides which bytes the app receives. MediaIndex is a content provider that answers media
 * queries from a fixed file list. Both keep static state, which is reset before each test or by
 * the test that fills it.
 */
package com.velvabex.aiwyc;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvabex.aiwyc.ui.activity.ExtractWordActivity;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyFragment;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyLinkFragment;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyVideoFragment;
import com.velvabex.aiwyc.ui.tools.AddMediaActivity;
import com.velvabex.aiwyc.ui.tools.CameraActivity;
import com.velvabex.aiwyc.ui.tools.ExtractCopyActivity;
import com.velvabex.aiwyc.ui.tools.TextWordActivity;
import com.velvabex.aiwyc.utils.SPUtils;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.Media;

import static com.velvabex.aiwyc.AccountTest.nextStarted;
import static com.velvabex.aiwyc.AccountTest.open;
import static com.velvabex.aiwyc.AccountTest.toast;
import static com.velvabex.aiwyc.AccountTest.type;
import static com.velvabex.aiwyc.StartTest.server;
import static com.velvabex.aiwyc.StartTest.waitFor;
import static com.velvabex.aiwyc.WritingTest.clipboard;
import static com.velvabex.aiwyc.WritingTest.logInWithUses;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Copy extraction from a video link, a local video and documents; keywords; photo text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtractTest.PictureCamera.class)
public class ExtractTest extends AppTest {

    @Before
    public void freshState() {
        // picture is static and outlives a test, so it is emptied here; this is what photoText's
        // first shot receives.
        PictureCamera.picture = new byte[0];
    }

    /**
     * Robolectric's camera, taking the picture a test gives it (none by default). As on a device, a
     * picture needs the preview running, and taking it stops the preview.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] picture = new byte[0];

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A test that never triggers surfaceCreated has no preview running, so it gets this
            // exception instead of a picture.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            // The preview is stopped before the callback runs, so a callback that wants a second
            // shot must start the preview again first.
            stopPreview();
            // Only the jpeg callback gets the bytes; shutter and raw are ignored, and the Camera
            // argument is null.
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** The device's media index, listing the files a test puts on it. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static and shared by every provider instance; a test clears and fills it before the app
         * queries, since it outlives a test.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds the path and then the size, whatever the columns are called, so the
            // projection must name exactly two columns; with another count MatrixCursor.addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                cursor.addRow(new Object[]{file.getPath(), file.length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only answers queries; insert, delete and update change nothing.
         */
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

    /** The device has a primary storage and has given the app all-files access. */
    static void storage() {
        // Adds sdcard as an external storage directory in Robolectric's environment, so the device
        // appears to have primary storage.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        MineTest.storageGranted();
    }

    static HomeActivity home() throws InterruptedException {
        // Runs the splash through to Home, then idles the main looper so Home's posted startup
        // work is done before any tile is tapped.
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static <T extends Fragment> T page(ExtractCopyActivity screen, int index, Class<T> type) {
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first attached fragment of the requested class; if none is attached, get
        // throws NoSuchElementException.
        return type.cast(screen.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    static String resultOf(Fragment page) {
        // The field is searched on the fragment's own view, so the same id on another page of the
        // pager cannot be found by mistake.
        return ((TextView) page.getView().findViewById(R.id.m_result_et)).getText().toString();
    }

    @Test
    public void fromAVideoLink() throws Exception {
        // Three free uses, so the use counted below shows as coins falling from 3 to 2.
        Accounts.User user = logInWithUses("13500000001", 3);
        HomeActivity home = home();
        tile(home, 0);
        ExtractCopyActivity screen = open(nextStarted(), ExtractCopyActivity.class);
        ExtractCopyLinkFragment page = page(screen, 0, ExtractCopyLinkFragment.class);
        View root = page.getView();
        root.findViewById(R.id.m_extract_tv).performClick();
        // An empty field and then text with no URL each give their own toast before any request is
        // made.
        assertEquals("请粘贴视频分享链接", toast());
        type(screen, R.id.m_link_et, "看看这个视频");
        root.findViewById(R.id.m_extract_tv).performClick();
        assertEquals("no link in the text", "请输入正确的链接", toast());

        // A pasted share text with the URL among other words; the link has to be picked out of it.
        type(screen, R.id.m_link_et, "3.8 复制打开看看 https://v.example.com/video/7301 宝藏视频");
        root.findViewById(R.id.m_extract_tv).performClick();
        assertNotNull(waitFor(() -> resultOf(page).contains("的旁白")));
        // Only membership is checked, not order: the watermark, transcription submit and result
        // requests all reached the server.
        assertTrue(server.received.containsAll(List.of("1032 removeWatermark", "1151 SubmitFileTrans", "1152 GetAcsResponse")));
        // The use is counted asynchronously, so coins is polled rather than read once.
        assertNotNull("a use is counted", waitFor(() -> user.coins == 2));
        root.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(resultOf(page), clipboard());
        assertEquals("复制文案成功!", toast());

        // The same link again comes from the cache and costs nothing.
        String text = resultOf(page);
        root.findViewById(R.id.m_clear_txt_ll).performClick();
        type(screen, R.id.m_link_et, "3.8 复制打开看看 https://v.example.com/video/7301 宝藏视频");
        // asked marks where this attempt's requests start in server.received, so only later
        // entries are searched for a new removeWatermark call.
        int asked = server.received.size();
        root.findViewById(R.id.m_extract_tv).performClick();
        // The result is compared right after the click with no waiting, so the cached text must be
        // put in place at once.
        assertEquals(text, resultOf(page));
        // Idling first lets any posted use-counting run, so coins still at 2 shows nothing was
        // charged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, user.coins);
        assertFalse(new ArrayList<>(server.received).subList(asked, server.received.size()).contains("1032 removeWatermark"));

        type(screen, R.id.m_link_et, "https://www.example.com/note/55");
        root.findViewById(R.id.m_extract_tv).performClick();
        // The toast for a page link appears later, so it is polled rather than read once.
        assertNotNull(waitFor(() -> "仅支持视频链接".equals(ShadowToast.getTextOfLatestToast())));

        // 20 stored under RemoveCopyExtraction counts as the day's extractions used up, without 20
        // real extractions.
        SPUtils.put("RemoveCopyExtraction", 20);
        type(screen, R.id.m_link_et, "https://v.example.com/video/9");
        root.findViewById(R.id.m_extract_tv).performClick();
        assertEquals("the day's extractions are used", "今日提取次数已用完，明天再来吧", toast());
    }

    @Test
    public void fromALocalVideo() throws Exception {
        logInWithUses("13500000002", 3);
        storage();
        // Built directly rather than through Home, because this flow needs no tile.
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        ExtractCopyVideoFragment page = page(screen, 1, ExtractCopyVideoFragment.class);
        page.getView().findViewById(R.id.m_add_ll).performClick();
        AddMediaActivity add = open(nextStarted(), AddMediaActivity.class);
        // A video over the configured length (30 minutes) is refused, and another can be picked.
        add.findViewById(R.id.m_right_tv).performClick();
        File film = new File(add.getCacheDir(), "film.mp4");
        // Only duration metadata is registered for film.mp4, and the file is never written:
        // 1900000 ms is about 31.7 minutes, just over the 30-minute limit.
        ShadowMediaMetadataRetriever.addMetadata(film.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1900000");
        // 66 is the request code pickThroughPicker matches when it looks for the picker the add
        // screen started.
        MineTest.pickThroughPicker(add, 66, film);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("仅支持音频时长小于"));
        // The add screen stays open after the refusal, so the same screen can pick again.
        assertFalse(add.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.m_right_tv).performClick();
        File video = new File(add.getCacheDir(), "trip.mp4");
        // An MP4-style header followed by Media.NARRATION and the sentence, which the test then
        // expects as the whole result.
        Files.write(video.toPath(), ("\0\0\0\u0018ftypisom" + Media.NARRATION + "今天我们去海边旅行。").getBytes(StandardCharsets.UTF_8));
        MineTest.pickThroughPicker(add, 66, video);
        assertNotNull(waitFor(() -> resultOf(page).equals("今天我们去海边旅行。")));
        // The upload is found by its path prefix among the server's stored files, not by file
        // name.
        assertTrue("the video was uploaded", server.support.files.keySet().stream().anyMatch(p -> p.startsWith("/files/audio/")));
    }

    @Test
    public void fromTxtAndWordFiles() throws Exception {
        logInWithUses("13500000003", 3);
        storage();
        // Registered under the authority media, so the app's media queries for documents are
        // answered from MediaIndex.files.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File txt = new File(dir, "note.txt");
        Files.write(txt.toPath(), "会议纪要：下周发布新版本。".getBytes(StandardCharsets.UTF_8));
        File docx = new File(dir, "plan.docx");
        // A real .docx written with POI, so the app's Word reading is exercised; broken.docx has
        // the extension but plain text inside.
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            document.createParagraph().createRun().setText("年度计划：提升写作效率。");
            document.write(out);
        }
        File broken = new File(dir, "broken.docx");
        Files.write(broken.toPath(), "not a word file".getBytes(StandardCharsets.UTF_8));
        // Cleared first because the list is static and may still hold files from an earlier test.
        MediaIndex.files.clear();
        MediaIndex.files.addAll(List.of(txt, docx, broken));

        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        ExtractCopyFragment page = page(screen, 2, ExtractCopyFragment.class);
        // expected[i] is the result after picking row i, in the order txt, docx, broken given to
        // MediaIndex; the third is the message for an unreadable Word file.
        String[] expected = {"会议纪要：下周发布新版本。", "年度计划：提升写作效率。", "请检查文件是否损坏；可删除非图表等元素，转成doc格式后重试"};
        for (int i = 0; i < expected.length; i++) {
            // Each round opens a fresh file list from the page, so the picked row index is the
            // only difference between rounds.
            page.getView().findViewById(R.id.m_add_ll).performClick();
            TextWordActivity files = open(nextStarted(), TextWordActivity.class);
            ListView list = files.findViewById(R.id.m_txt_lv);
            // The list fills asynchronously from the provider; a count of 3 means every listed
            // file came through.
            assertNotNull("the files on the device are found", waitFor(() -> list.getAdapter().getCount() == 3));
            // Next with nothing chosen only shows a prompt, and the same file screen is used for
            // the real pick after it.
            files.findViewById(R.id.m_next_tv).performClick();
            assertEquals("请先选择文档", toast());
            shadowOf(Looper.getMainLooper()).idle();
            // performItemClick needs the row's view, and getChildAt(i) finds it because all three
            // rows are laid out.
            list.performItemClick(list.getChildAt(i), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            files.findViewById(R.id.m_next_tv).performClick();
            String shown = expected[i];
            // trim drops any whitespace the app puts around the extracted text.
            assertNotNull(shown, waitFor(() -> shown.equals(resultOf(page).trim())));
        }
    }

    @Test
    public void keywordsAndSummary() throws Exception {
        logInWithUses("13500000004", 3);
        HomeActivity home = home();
        // Tile 1 opens the keyword tool.
        tile(home, 1);
        ExtractWordActivity words = open(nextStarted(), ExtractWordActivity.class);
        words.findViewById(R.id.m_extract_tv).performClick();
        assertEquals("请输入要提取关键词的文本", toast());
        type(words, R.id.m_input_et, "人工智能正在改变写作方式。越来越多的作者使用人工智能工具完成初稿。"
                + "写作工具可以提高效率，但作者仍需要认真修改文章。");
        words.findViewById(R.id.m_extract_tv).performClick();
        TextView result = words.findViewById(R.id.m_result_tv);
        // The test waits until the summary label appears, then checks that the text starts with
        // the keyword label and contains a word repeated in the input.
        assertNotNull(waitFor(() -> result.getText().toString().contains("摘要：")));
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("关键词：")
                && result.getText().toString().contains("人工智能"));
    }

    @Test
    public void photoText() throws Exception {
        logInWithUses("13500000005", 3);
        HomeActivity home = home();
        // Camera permission is granted before the tile is tapped, so no permission prompt comes
        // between the tap and the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tile(home, 3);
        // The intent is taken before the rotation is set and the activity is built from it
        // afterwards, so CameraActivity starts with the sideways display.
        Intent toCamera = nextStarted();
        // The device is held sideways.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        CameraActivity camera = open(toCamera, CameraActivity.class);
        // The device's back camera, mounted at 90 degrees, gives the preview its surface, and the
        // preview starts. Held sideways, the preview needs no turn.
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera info is added after the activity exists but before surfaceCreated is delivered,
        // since the camera is only opened and turned from that callback.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview_fl)).getChildAt(0);
        // Robolectric never creates the surface itself, so each registered holder callback is told
        // it was created; this starts the preview that PictureCamera requires.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // With the sensor at 90 and the display rotated 90, (90 - 90 + 360) % 360 gives 0; the
        // Camera is read from the view's camera field by reflection.
        assertEquals(0, shadowOf((Camera) ReflectionHelpers.getField(preview, "camera")).getDisplayOrientation());

        // A picture the stand-in cannot read.
        camera.findViewById(R.id.take_photo_iv).performClick();
        // The empty picture set in freshState fails recognition, yet the photo is still written to
        // the path passed as outputFilePath.
        assertNotNull(waitFor(() -> "识别失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(toCamera.getStringExtra("outputFilePath")).exists());

        BitMatrix code = new QRCodeWriter().encode("会议室在三楼", BarcodeFormat.QR_CODE, 200, 200,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // One pixel per QR module, 200 by 200, black for a set bit and white otherwise.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed as JPEG because the jpeg callback hands the app JPEG data.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        PictureCamera.picture = jpeg.toByteArray();
        camera.findViewById(R.id.take_photo_iv).performClick();
        TextView text = camera.findViewById(R.id.m_result_tv);
        assertNotNull(waitFor(() -> "会议室在三楼".equals(text.getText().toString())));
        // Copy must put exactly the recognised text on the clipboard.
        camera.findViewById(R.id.m_copy_tv).performClick();
        assertEquals("会议室在三楼", clipboard());
    }
}
