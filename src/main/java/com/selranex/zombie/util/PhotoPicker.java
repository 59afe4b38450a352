/*
 * Runs a picture flow for the game. It starts camera, gallery or crop activities on the game
 * activity with distinct request codes, and onPhotoActivityResult, which must receive those
 * results, moves each one to its next step. Camera shots always go to cropping; gallery picks go
 * either to cropping or straight to saving. Saving writes a JPEG named from the stored uid and
 * index into the external files directory and hands its absolute path to native code on the GL
 * thread. The uid and index are static fields set by the show methods, while croppedImagePath is
 * instance state shared by startPhotoZoom and saveImg.
 */
package com.selranex.zombie.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {

    private static PhotoPicker instance;

    /**
     * Creates the shared instance on first call. startPhotoZoom and saveImg must run on the same
     * instance because croppedImagePath is kept per instance.
     */
    public static PhotoPicker getInstance() {

        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }


    private static final String TAG = PhotoPicker.class.getName();


    /**
     * TAKE_PICTURE, CHOOSE_PICTURE, CLIP_TAKEN_PICTURE, CLIP_CHOOSED_PICTURE and
     * CHOOSE_PICTURE_WITHOUT_CLIP are the request codes this class starts activities with and
     * switches on in onPhotoActivityResult.
     */
    public final static int TAKE_PICTURE = 72000; // 拍照
    public final static int CHOOSE_PICTURE = 72001; // 选择系统图片
    public final static int HANDLER_SHOW_TOAST = 71001;
    public final static int HANDLER_SHOW_DIALOG = 1;
    public final static int HANDLER_GET_APKCODE = 66666;
    public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;
    public final static int CLIP_TAKEN_PICTURE = 72002; // 拍照后裁剪
    public final static int CLIP_CHOOSED_PICTURE = 720003; // 选择后裁剪
    public final static int CHOOSE_PICTURE_WITHOUT_CLIP = 72004; // 选择系统图片，不裁剪
    public final static int HANDLER_GET_SUBSCRIBERID = 77777;
    public final static int HANDLER_RESET_FRONTIMAGE = 99999;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * gameUid and index are set by each show method and later form the saved file name; for
     * example, uid 42 and idx 3 give 42_3.jpg. Until a show call, both stay -1.
     */
    private static int gameUid = -1;

    private static int index = -1;

    /**
     * Set only by startPhotoZoom for cropped gallery picks on KITKAT and above, and never cleared,
     * so it stays available to saveImg in later results.
     */
    private String   croppedImagePath  = null;

    public void onPhotoActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("onPhotoActivityResult", "resultCode:" + resultCode + ",requestCode:" + requestCode);

        // Any other result code, such as a cancel, ends the flow with nothing sent to native code;
        // unlisted request codes are ignored as well.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // This must be the same image.jpg path that showCameraPicker passed as
                    // EXTRA_OUTPUT, since the camera writes the photo there.
                    File temp = new File(GameContext.getGameActivity().getExternalFilesDir(null)
                            + File.separator
                            + "image.jpg");
                    // The camera result itself is not saved; the photo file goes to the crop step,
                    // whose result returns as CLIP_TAKEN_PICTURE.
                    startPhotoZoom(Uri.fromFile(temp), CLIP_TAKEN_PICTURE);
                    break;
                case CLIP_TAKEN_PICTURE:
                    if (data != null) {
                        saveImg(data);
                    }
                    break;

                case CHOOSE_PICTURE:
                    //获得图片的uri
                    if (data != null) {
                        Uri originalUri = data.getData();
                        Log.d("onPhotoActivityResult", "Uri: " + originalUri);
                        if (originalUri != null) {
                            // A gallery pick is cropped next; a result without a Uri stops the
                            // flow.
                            startPhotoZoom(originalUri, CLIP_CHOOSED_PICTURE);
                        }

                    }
                    break;

                case CLIP_CHOOSED_PICTURE:
                    // On KITKAT and above, a result carrying a Uri is decoded from that Uri;
                    // otherwise saveImg uses the "data" bitmap or the output file the crop was
                    // asked to write, also when the crop returns no intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Uri originalUri = data == null ? null : data.getData();
                        if (originalUri != null)
                            saveImgByUri(originalUri);
                        else
                            saveImg(data);
                    } else
                        saveImg(data);
                    break;

                case CHOOSE_PICTURE_WITHOUT_CLIP:
                    if (data != null) {

                        Uri originalUri = data.getData();
                        if (originalUri != null)
                            saveImgByUri(originalUri);

                    }
                    break;
            }
        }

    }

    /**
     * Without a camera feature, the gallery picker is shown instead, and it records uid and idx
     * itself; so they are assigned here only in the camera branch.
     */
    public void showCameraPicker(int uid, int idx) {

        /**判断是否可以使用相机功能*/

        if (GameContext.getGameActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Log.d(TAG, "添加相机权限之后，如果支持相机功能");
            gameUid = uid;
            index = idx;
            //调取相机
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // 指定调用相机拍照后照片的储存路径
            Uri imageUri = Uri.fromFile(
                    new File(GameContext.getGameActivity().getExternalFilesDir(null)
                            + File.separator,
                            "image.jpg"));
            openCameraIntent
                    .putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            //结果回调到onPhotoActivityResult
            GameContext.getGameActivity().startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {//不支持相机时从相册获取图片
            showGalleryPicker(uid, idx);
        }


    }

    /**
     * KITKAT and above pick from the external images collection, while older releases use
     * ACTION_GET_CONTENT. Both results come back as CHOOSE_PICTURE and go on to cropping.
     */
    public void showGalleryPicker(int uid, int idx) {

        gameUid = uid;
        index = idx;

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 及以上版本
            Log.v("showGalleryPicker", "SDK_INT0:" + Build.VERSION.SDK_INT);

            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        } else { //4.4以下版本
            Log.v("showGalleryPicker", "SDK_INT1:" + Build.VERSION.SDK_INT);
            intent = new Intent(Intent.ACTION_GET_CONTENT);

        }

        // 设置文件类型为图片
        intent.setType(IMAGE_UNSPECIFIED);

        //启动页面,调用onPhotoActivityResult处理回调
        GameContext.getGameActivity().startActivityForResult(intent, CHOOSE_PICTURE);

    }


    /**
     * Picks from the gallery without cropping; its result goes through CHOOSE_PICTURE_WITHOUT_CLIP and
     * is saved at full size.
     */
    public void showGalleryPickerWithoutCrop(int uid, int idx) {

        gameUid = uid;
        index = idx;

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);

        }

        // 设置文件类型为图片
        intent.setType(IMAGE_UNSPECIFIED);

        GameContext.getGameActivity().startActivityForResult(intent, CHOOSE_PICTURE_WITHOUT_CLIP);
    }


    /**
     * Asks the system crop action for a 1:1 crop scaled to 90 by 90 pixels and returned as a
     * "data" bitmap; the result arrives under the given requestCode.
     */
    public void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        // Only cropped gallery picks on KITKAT and above also ask for output to image.jpg.
        // croppedImagePath records that path for saveImg when no "data" bitmap comes back.
        if (requestCode == CLIP_CHOOSED_PICTURE &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra("return-data", true);
            File file = new File(GameContext.getGameActivity().getExternalFilesDir(null), "image.jpg");
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            this.croppedImagePath = file.getAbsolutePath();
        } else
            intent.putExtra("return-data", true);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 90);
        intent.putExtra("outputY", 90);
        intent.putExtra("scale", true);
        try {
            // startActivityForResult throws ActivityNotFoundException when no activity handles the
            // crop action. That is only logged, and the flow ends without a result.
            GameContext.getGameActivity().startActivityForResult(intent, requestCode);
        } catch (Throwable thw) {
            Log.e(TAG, "startPhotoZoom:startActivityForResult", thw);
        }
    }


    /**
     * Uses the "data" bitmap when the result carries one, or else the croppedImagePath file if it
     * exists. With neither, including a null intent and no cropped file, nothing reaches native
     * code.
     */
    public void saveImg(Intent data) {


        Bundle extras = data == null ? null : data.getExtras();

        File file = null;
        Log.d(TAG, "进入裁剪完图片之后保存图片");
        if (extras != null && data.getParcelableExtra("data") != null) {
            //取的图片
            Bitmap photo = data.getParcelableExtra("data");
            //自定义一个流写到内存中的流
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //将图片转化为byte数组写入baos
            photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            // Rewrites the bitmap at quality 100 to the external files directory as uid_index.jpg.
            // When storage is not mounted the path is "", and new File("") does not exist, so
            // nothing is sent.
            final String path = savePhotoToSDCard(photo, GameContext.getGameActivity().getExternalFilesDir(null) + File.separator, gameUid + "_" + index);

            file = new File(path);
        } else if (this.croppedImagePath != null) {
            file = new File(this.croppedImagePath);
            if (!file.exists())
                file = null;
        }


        if (file != null && file.exists()) {

            final String absolutePath = file.getAbsolutePath();


            // 在GL线程中把图片路径传给native层
            GameContext.getGameActivity().runOnGLThread(new Runnable() {
                public void run() {
                    // Runs on the GL thread; the path is held in a final local so the Runnable can
                    // capture it.
                    Native.nativeSendHeadImgUrl(absolutePath);
                }
            });


        }
    }

    /**
     * Decodes the full-size image behind the Uri and saves it under the same uid_index name,
     * replacing any earlier picture. Any exception, such as an unreadable Uri, is logged and
     * nothing is sent.
     */
    public void saveImgByUri(final Uri originalUri) {
        try {
            //将画面Uri转换为Bitmap
            Bitmap photo = MediaStore.Images.Media.getBitmap(GameContext.getGameActivity().getContentResolver(), originalUri);
            //自定义一个流写到内存中的流
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //将图片转化为byte数组写入baos
            photo.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            // The directory is passed without a trailing separator; savePhotoToSDCard joins it
            // with new File(path, name), so both forms give the same file.
            final String path = savePhotoToSDCard(photo, GameContext.getGameActivity().getExternalFilesDir(null).getAbsolutePath(), gameUid + "_" + index);


            File file = new File(path);
            Log.d("saveImg", "saveImg Width:" + photo.getWidth() + "Height:" + photo.getHeight());

            if (file.exists()) {

                final String absolutePath = file.getAbsolutePath();


                // 在GL线程中把图片路径传给native层
                GameContext.getGameActivity().runOnGLThread(new Runnable() {
                    public void run() {
                        Native.nativeSendHeadImgUrl(absolutePath);
                    }
                });

            }
        } catch (Exception e) {
            Log.e(TAG, "saveImgByUri failed", e);
        }
    }


    //保存Bitmap 到SD卡
    public String savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // Returns "" when external storage is not mounted. Otherwise it returns the target path
        // even if writing fails, because a failed open or write deletes the file and callers check
        // exists().
        String absolutePath = "";
        if (checkSDCardAvailable()) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File photoFile = new File(path, photoName + ".jpg");
            absolutePath = photoFile.getAbsolutePath();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    // Catching Throwable also covers the null stream left when the
                    // FileOutputStream constructor fails.
                    fileOutputStream.close();
                } catch (Throwable t) {
                }
            }
        }
        return absolutePath;

    }


    //判断外部存储是否可用
    public boolean checkSDCardAvailable() {
        // Only MEDIA_MOUNTED, meaning mounted for reading and writing, counts; a read-only mount
        // returns false.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }


}
