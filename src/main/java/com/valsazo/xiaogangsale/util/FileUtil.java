/*
 * Turns a picked image Uri into a file path: a file Uri gives its path directly, and a content Uri
 * is queried for the media DATA column.
 */
package com.valsazo.xiaogangsale.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

	/**
	 * 选取的图片的文件路径：file: 取其路径，content: 查询 DATA 列；取不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Other schemes, a null cursor and an empty cursor all end in null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					// Runs even on the early return, so the cursor is always closed.
					cursor.close();
				}
			}
		}
		return null;
	}
}
