package com.solbelor.util;

import java.io.File;

public class IOUtil {
	/**
	 * make sure the directory of <i>file</i> exists<br>
	 * note: the file it self may not exists
	 */
	public static void ensureDirExists(File file) {
		FileDownloader.ensureDirExists(file);
	}
}
