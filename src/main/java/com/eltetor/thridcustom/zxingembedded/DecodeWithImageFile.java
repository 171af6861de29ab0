/*
 * Reads a barcode or QR code from an image file on a new background thread and reports through a
 * callback. The file is decoded to a bitmap, downsampled when large, and passed to ZXing's
 * MultiFormatReader, restricted to one-dimensional, QR and Data Matrix formats. The callback
 * receives the bitmap and decoded text on success, or the exception text on failure. Both
 * callbacks run on that worker thread, not the UI thread.
 */
package com.eltetor.thridcustom.zxingembedded;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 描述：从图片文件中解析条码/二维码
 */

public class DecodeWithImageFile {

    public static void decodeFile(final String path, final DecodeFileCallback callback) {
        // Each call starts its own thread, so callers must switch threads before touching views
        // inside the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    File file = new File(path);
                    // A missing file returns silently, so neither onSuccess nor onFailed is
                    // called.
                    if (!file.exists()) {
                        return;
                    }

                    // The second check overrides the first: a 5 MB file gets sample size 2 (half
                    // width and height), while a 12 MB file gets 3.
                    if (file.length() > 1024 * 1024 * 2) { //大于2M的图片要压缩
                        options.inSampleSize = 2;
                    }
                    if (file.length() > 1024 * 1024 * 10) { //大于10M的图片压缩比例还要增加
                        options.inSampleSize = 3;
                    }

                    Bitmap mBitmap = BitmapFactory.decodeFile(path, options);

                    MultiFormatReader multiFormatReader = new MultiFormatReader();
                    Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
                    decodeFormats.addAll(DecodeBarcodeFormat.ONE_D_FORMATS);
                    decodeFormats.addAll(DecodeBarcodeFormat.QR_CODE_FORMATS);
                    decodeFormats.addAll(DecodeBarcodeFormat.DATA_MATRIX_FORMATS);

                    // Only the POSSIBLE_FORMATS hint is set, limiting decoding to the three format
                    // groups collected above.
                    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                    multiFormatReader.setHints(hints);
                    // If no code is found, ZXing throws, and control goes to the catch block,
                    // which reports onFailed.
                    Result rawResult = multiFormatReader.decodeWithState(
                            new BinaryBitmap(
                                    new HybridBinarizer(
                                            new BitmapLuminanceSource(
                                                    mBitmap))));

                    if (callback != null) {
                        callback.onSuccess(mBitmap, rawResult.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The callback receives only the exception's toString text, not the exception
                    // itself.
                    if (callback != null) {
                        callback.onFailed(e.toString());
                    }
                }
            }

        }).start();

    }

    public interface DecodeFileCallback {

        void onSuccess(Bitmap bitmap, String content);

        void onFailed(String s);
    }

}
