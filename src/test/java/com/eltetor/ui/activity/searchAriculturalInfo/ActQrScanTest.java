/*
 * Encodes a text as a 240 by 240 QR matrix with ZXing, paints it black on white into a bitmap and
 * saves it as a PNG in the public Pictures directory. It then clicks ActQrScan's choose-picture
 * button and expects the decoded text as the keyword of an ActSearchAgriculturalInfo intent.
 * Native graphics mode lets the saved pixels hold real values for the scanner to decode.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.eltetor.AppTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teldafen.njh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A QR code read from a picture of the device (real decoding under native graphics) becomes a search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActQrScanTest {

    @Test
    public void aPictureOfAQrCodeSearchesItsText() throws Exception {
        // The UTF-8 hint is needed because the text is not ASCII and must come back unchanged as
        // the search keyword.
        BitMatrix code = new QRCodeWriter().encode("郑单958", BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A set matrix cell becomes a black pixel, an unset one white, one pixel per
                // module position.
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs() because the Pictures directory may not exist yet in the test environment.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "seed-bag.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActQrScan scan = Robolectric.buildActivity(ActQrScan.class).setup().get();
        scan.findViewById(R.id.btChoosePicture).performClick();
        // peek leaves the intent in place so that getNextStartedActivity below can still consume
        // it once the asynchronous decoding has started it.
        AppTestSupport.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent search = shadowOf(scan).getNextStartedActivity();
        assertEquals(ActSearchAgriculturalInfo.class.getName(), search.getComponent().getClassName());
        assertEquals("郑单958", search.getStringExtra(ActSearchAgriculturalInfo.INTENT_SEARCH_KEY_WORD));
    }
}
