/*
 * Starts the system installer for an APK file by exposing the file through a FileProvider content
 * URI, typed with the package archive MIME type.
 */
package ui.container;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkInstaller {

    /**
     * 打开系统安装界面安装APK
     * @param context 上下文
     * @param path APK文件路径
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".files", so a FileProvider must be declared
        // under that name and cover the file's folder, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
