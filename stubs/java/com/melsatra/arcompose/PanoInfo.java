// Stand-in for the compositor library's panorama-info writer: marks a JPEG as an equirectangular
// 360 panorama by putting a GPano XMP block (APP1) right after the start of the image.
package com.melsatra.arcompose;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PanoInfo {
    private static final String XMP_NS = "http://ns.adobe.com/xap/1.0/\0";

    /**
     * The file must be a JPEG; an earlier GPano block of this writer is not removed.
     */
    public static void writeImagePanoramaInfo(String path) throws IOException {
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
            throw new IOException("not a JPEG: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = Math.max(options.outWidth, 0), h = Math.max(options.outHeight, 0);
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
                + " GPano:ProjectionType=\"equirectangular\" GPano:UsePanoramaViewer=\"True\""
                + " GPano:FullPanoWidthPixels=\"" + w + "\" GPano:FullPanoHeightPixels=\"" + h + "\""
                + " GPano:CroppedAreaImageWidthPixels=\"" + w + "\" GPano:CroppedAreaImageHeightPixels=\"" + h + "\""
                + " GPano:CroppedAreaLeftPixels=\"0\" GPano:CroppedAreaTopPixels=\"0\"/>"
                + "</rdf:RDF></x:xmpmeta>";
        byte[] payload = (XMP_NS + xmp).getBytes(StandardCharsets.UTF_8);
        int segmentLength = payload.length + 2;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(jpeg, 0, 2);
            out.write(0xFF);
            out.write(0xE1);
            out.write(segmentLength >> 8);
            out.write(segmentLength & 0xff);
            out.write(payload);
            out.write(jpeg, 2, jpeg.length - 2);
        }
    }
}
