/*
 * Groups ZXing barcode formats into fixed sets: one-dimensional codes, QR code and Data Matrix.
 * Each set can be handed to a decoder on its own.
 */
package com.eltetor.thridcustom.zxingembedded;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * 描述：识别图片时可用的条码格式分组（一维码、二维码、Data Matrix）
 */
public class DecodeBarcodeFormat {

    /** 一维码：商品码和工业码 */
    public static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /**
     * Each of these holds a single format, so QR and Data Matrix can be enabled separately from
     * the one-dimensional group.
     */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
}
