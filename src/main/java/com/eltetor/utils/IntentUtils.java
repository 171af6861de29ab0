package com.eltetor.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for the phone dialer, the gallery and the camera.
 */
public class IntentUtils {

    /** Opens the dialer with the number filled in. */
    public static Intent dialTelephone(String phone) {
        // The number is put into the uri as given. ACTION_DIAL only opens the dialer and does not
        // place the call.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /** Picks one image from the gallery; the result's data is its uri. */
    public static Intent selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The type limits the picker to images; the chosen picture comes back as a content uri in
        // the result's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Takes a photo with the camera into the file at the path. */
    public static Intent takePicture(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to this file; the result intent then carries no
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        return intent;
    }
}
