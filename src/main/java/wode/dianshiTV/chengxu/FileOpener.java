/*
 * Lets the user pick an app to open a file, typing the file by its extension and sharing it
 * through a FileProvider content URI.
 */
package wode.dianshiTV.chengxu;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用其他应用打开文件
 */
public class FileOpener {

	/**
	 * 按文件类型弹出应用选择框
	 * @param context 上下文
	 * @param path 文件路径
	 */
	public static void openWith(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file),
				type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, "打开方式");
		// NEW_TASK goes on the chooser because the chooser is the intent actually started.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
