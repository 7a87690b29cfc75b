/*
 * Shrinks a photo in two steps before writing it to the app cache as a JPEG. First it decodes at a
 * power-of-two sample size chosen from the image bounds, which saves memory. Then it scales
 * exactly so that the longer side fits maxSide. The file it returns can later be removed with
 * deleteFile.
 */
package com.zensalor.KuaiLeDai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zensalor.KuaiLeDai.base.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩照片。
 */
public class BitMapUtil {

    private static final int QUALITY = 80;

    /**
     * 把 path 的照片缩到长边不超过 maxSide 像素，按 JPEG 存为缓存目录下的 name，返回该文件。
     */
    public static File bitMap2NewFile(String path, String name, int maxSide) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the width and height into options and decodes no pixels, so even a
        // large photo costs almost no memory here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size keeps doubling while the image, divided by twice the current sample,
        // would still be at least maxSide. For example, with a 4000x3000 photo and maxSide 1280,
        // 4000/2 = 2000 is at least 1280, so the sample becomes 2. Then 4000/4 = 1000 is less than
        // 1280, so it stops, and the decode gives about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null both for a missing file and for a file it cannot decode, and
        // both cases are reported as FileNotFoundException.
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            // The aspect ratio is kept using integer math. For example, 2000x1500 with maxSide
            // 1280 becomes 1280 by 1500*1280/2000 = 960.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
                    bitmap.getHeight() * maxSide / side, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The bitmap is recycled whether or not the compress call succeeded, so it cannot be
            // used after this point.
            bitmap.recycle();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
