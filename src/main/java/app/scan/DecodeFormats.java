/*
 * Groups the barcode formats a decoder can be told to look for: the linear formats, QR on its own,
 * and Data Matrix on its own.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class DecodeFormats {

    /**
     * Arrays.asList is fixed-size and the singleton lists cannot change, so to combine these
     * shared sets, copy them into a new collection first.
     */
    public static final Collection<BarcodeFormat> oneDFormats = Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    public static final Collection<BarcodeFormat> qrCodeFormats = Collections.singletonList(BarcodeFormat.QR_CODE);
    public static final Collection<BarcodeFormat> dataMatrixFormats = Collections.singletonList(BarcodeFormat.DATA_MATRIX);
}
