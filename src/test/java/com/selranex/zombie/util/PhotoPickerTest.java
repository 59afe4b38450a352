/*
 * Robolectric tests of the photo upload flow that the engine starts through
 * CppCallJava.onUploadPhoto. The source code chooses camera capture or a gallery pick. The
 * activity results then go through a crop step or straight to saving, after which the saved path
 * is reported to the engine as nativeSendHeadImgUrl and read back through EngineStandIn.told. The
 * upload helper posts a request, idles the main looper and returns the next activity started for a
 * result, so each call consumes one started intent.
 */
package com.selranex.zombie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.selranex.wasteland.TestSupport;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.ZombieActivity;
import com.selranex.zombie.standin.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private ZombieActivity game;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        game = TestSupport.startGame();
        shadow = shadowOf(game);
    }

    /**
     * The first argument and the index name the saved file: 12 with index 4 gives 12_4.jpg.
     */
    private ShadowActivity.IntentForResult upload(int srcCode, int idx) {
        CppCallJava.onUploadPhoto(12, srcCode, idx);
        // The picker starts its activity through the main looper, so the looper is idled before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void sourceCodeChoosesCameraOrGallery() {
        File image = new File(game.getExternalFilesDir(null), "image.jpg");
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // With a camera present, code 0 asks for a capture written to image.jpg in the external
        // files directory.
        ShadowActivity.IntentForResult camera = upload(0, 3);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(image), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(PhotoPicker.TAKE_PICTURE, camera.requestCode);

        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Without a camera, code 0 falls back to a gallery pick with the same request code as code
        // 1. Code 2 also picks, but with a request code that skips the crop, and an unknown code
        // such as 7 starts nothing.
        ShadowActivity.IntentForResult noCamera = upload(0, 3);
        assertEquals(Intent.ACTION_PICK, noCamera.intent.getAction());
        assertEquals("image/*", noCamera.intent.getType());
        assertEquals(PhotoPicker.CHOOSE_PICTURE, noCamera.requestCode);
        assertEquals(PhotoPicker.CHOOSE_PICTURE, upload(1, 3).requestCode);
        ShadowActivity.IntentForResult noCrop = upload(2, 3);
        assertEquals(Intent.ACTION_PICK, noCrop.intent.getAction());
        assertEquals(PhotoPicker.CHOOSE_PICTURE_WITHOUT_CLIP, noCrop.requestCode);
        assertNull(upload(7, 3));
    }

    @Test
    public void resultsCropOrSaveThePhotoForTheEngine() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent camera = upload(0, 4).intent;
        // A successful capture leads to a crop of image.jpg, not straight to saving.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(game.getExternalFilesDir(null), "image.jpg")), crop.intent.getData());
        assertEquals(PhotoPicker.CLIP_TAKEN_PICTURE, crop.requestCode);
        // The crop returns a 90 by 90 bitmap in the "data" extra. It is saved as 12_4.jpg and its
        // path is sent to the engine off the test thread, hence the polling.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        File cropped = new File(game.getExternalFilesDir(null), "12_4.jpg");
        TestSupport.waitUntil(() -> EngineStandIn.told().contains("nativeSendHeadImgUrl(" + cropped.getAbsolutePath() + ")"));
        String before = EngineStandIn.told();
        // For this crop, a result intent that carries no bitmap sends nothing more to the engine.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(before, EngineStandIn.told());

        File picked = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The PNG written to the cache directory becomes the image the gallery hands back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = upload(2, 5).intent;
        String told = EngineStandIn.told();
        // A cancelled pick starts no crop and tells the engine nothing, even though data is
        // attached.
        shadow.receiveResult(gallery, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(picked)));
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(told, EngineStandIn.told());

        File saved = new File(game.getExternalFilesDir(null), "12_5.jpg");
        // With code 2, a successful pick is saved directly as 12_5.jpg, and the test checks that
        // the saved file has content.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.waitUntil(() -> EngineStandIn.told().contains("nativeSendHeadImgUrl(" + saved.getAbsolutePath() + ")"));
        assertTrue(saved.length() > 0);

        // A gallery crop that writes the output file it was given and returns no bitmap.
        File output = new File(game.getExternalFilesDir(null), "image.jpg");
        // The output file is written before the result arrives, as a crop app would write it.
        Files.write(output.toPath(), new byte[] {1});
        // With code 1, a successful pick opens a crop step, which is taken from the started
        // activities.
        shadow.receiveResult(upload(1, 6).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent galleryCrop = shadow.getNextStartedActivityForResult().intent;
        String sent = "nativeSendHeadImgUrl(" + output.getAbsolutePath() + ")";
        // With no result intent at all, the path of image.jpg itself is sent, and counting it
        // shows it is sent exactly once.
        shadow.receiveResult(galleryCrop, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> TestSupport.count(sent) == 1);
        // The same path is sent again when the result names it in EXTRA_OUTPUT, which brings the
        // count to two.
        shadow.receiveResult(galleryCrop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        TestSupport.waitUntil(() -> TestSupport.count(sent) == 2);
    }
}
