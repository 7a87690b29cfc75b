/*
 * Builds a Uri for a file: from API 24 (N) on, a content Uri from the support FileProvider under
 * the fixed authority; on older releases, a plain file Uri.
 */
package com.zensalor.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri：Android 7.0 起用 FileProvider 的 content Uri，之前用 file Uri。
 */
public class FileProvider7 {

    private static final String AUTHORITY = "com.zensalor.KuaiLeDai.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
