/*
 * Drives a photo flow across several activity callbacks. showChooser asks for camera or gallery,
 * openCamera writes the shot to a fixed cache file, cropImage hands that shot or the picked image
 * to a crop activity that writes a second fixed file, and getCropFile reads it back. The activity
 * must route its results, and the camera permission answer, back into these methods. The picker
 * keeps no state besides the activity, so the fixed file names tie the steps together, and each
 * new run overwrites the files of the last one.
 */
package com.garrevan.garrevan.logic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.util.DialogFactory;
import com.obrevel.smart.R;

import java.io.File;

/**
 * Takes or picks a picture and has it cropped. The results reach the activity's
 * onActivityResult: 0 from the camera, 1 from the gallery, 2 when the crop is done.
 */
public class PhotoPicker {
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    private final Activity activity;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    private File file(String name) {
        // Uses the external cache when it is available and the internal cache otherwise;
        // camera.jpg and crop.jpg both live here.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        dir.mkdirs();
        return new File(dir, name);
    }

    private Uri uri(File file) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws;
        // the content uri lets the camera and crop apps write files they could not reach by path.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public void showChooser(String title) {
        final CommonDialog dialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_LIST);
        dialog.setTitle(title);
        dialog.setItems(activity.getResources().getStringArray(R.array.photo_sources));
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 0 of photo_sources is the camera; any other position opens the gallery.
                if (position == 0) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        // The permission request reuses REQUEST_CAMERA as its code, so the
                        // activity's permission callback must call openCamera once the permission
                        // is granted.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                } else {
                    Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(pick, REQUEST_GALLERY);
                }
            }
        });
        dialog.show();
    }

    public void openCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri(file("camera.jpg")));
        // The write grant lets the camera app save into the provider uri.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(capture, REQUEST_CAMERA);
    }

    /**
     * Crops the picture of a camera (0) or gallery (1) result to width x height into the crop
     * file.
     */
    public void cropImage(Intent data, int requestCode, int width, int height) {
        // A camera result, or any result without data, reads camera.jpg; a gallery result uses the
        // picked uri.
        Uri source = requestCode == REQUEST_CAMERA || data == null ? uri(file("camera.jpg")) : data.getData();
        File crop = file("crop.jpg");
        // Deleted first so that an old crop is not mistaken for the result when the crop activity
        // writes nothing.
        crop.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        // Aspect and output both use width and height, so 200 by 200 gives a square 200 px image.
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The image comes back through EXTRA_OUTPUT rather than in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri(crop));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped picture, or null when the crop wrote none.
     */
    public File getCropFile() {
        File crop = file("crop.jpg");
        return crop.exists() ? crop : null;
    }
}
