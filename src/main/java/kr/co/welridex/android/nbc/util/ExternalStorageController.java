package kr.co.welridex.android.nbc.util;

import android.os.Environment;
import android.os.StatFs;

// 외부 디스크 서비스 제어 클래스이다
public class ExternalStorageController {
	/**
	 * Get external storage directory .
	 */
	public static String getExternalStoragePath() {
		// The path is returned even when external storage is not mounted.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Get available count of storage block .
	 */
	public static long getAvailableStorageBlocks() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());

		// This is a block count, not bytes; multiply by the block size to get capacity.
		return stat.getAvailableBlocks();
	}

}
