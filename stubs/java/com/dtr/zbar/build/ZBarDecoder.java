/*
 * Stand-in for the ZBar decoder (com.dtr.zbar.build), which no registry serves under these names:
 * the decoding is handed on to ZXing core (com.google.zxing), which is served.
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Finds a bar code or QR code in a camera frame and returns its text.
 */
public class ZBarDecoder {

    /**
     * Decodes the given area of a frame whose first width * height bytes are its luminance (the Y
     * plane of a preview frame). Returns the code's text, or null when the area holds no readable
     * code.
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                x, y, cropWidth, cropHeight, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
