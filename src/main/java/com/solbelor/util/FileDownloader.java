/*
 * Downloads a URL over HttpURLConnection into a local file, creating missing parent directories
 * with ensureDirExists. The connection is opened before the local file is examined, and a file
 * whose length equals the response's Content-Length is kept unless the caller forces a new
 * download. The streams and connection are released in the finally block, whether the method
 * finishes, returns early or fails.
 */
package com.solbelor.util;

import com.solbelor.logger.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public static final int BUFFER_LENGTH = 5 * 1024;// 5KB
	/**
	 * Used as the connect timeout, in milliseconds.
	 */
	public static final int TIMEOUT_PER_KB = 5000; // 5 seconds

	/**
	 * Downloads <i>url</i> into <i>filename</i>. An existing file of the same
	 * length is kept unless <i>needDownFile</i> is set.
	 */
	public static void downloadFile(String url, String filename, boolean needDownFile) throws IOException {
		LoggerFactory.logger.error(FileDownloader.class, "download start");
		
		FileOutputStream fos = null;
		
		DataInputStream is = null;
		
		HttpURLConnection urlConnection = null;
		try {
			
			URL website = new URL(url);
			urlConnection = (HttpURLConnection) website.openConnection();
			
			urlConnection.setConnectTimeout(TIMEOUT_PER_KB);
			
			// A missing resource surfaces as FileNotFoundException from getInputStream and is
			// rethrown as a plain IOException.
			try {
				is = new DataInputStream(new BufferedInputStream(urlConnection.getInputStream()));
			} catch (FileNotFoundException e) {
				 throw new IOException();
			}
			final int urlLength = urlConnection.getContentLength();
			final File savedFile = new File(filename);
			FileDownloader.ensureDirExists(savedFile);

			if (savedFile.exists()) {
				// With no length sent, getContentLength gives -1, which no file length equals, so
				// the file is fetched again.
				if (needDownFile || savedFile.length() != urlLength) {
					savedFile.delete();
				} else {
					return;
				}
			}
			savedFile.createNewFile();

			fos = new FileOutputStream(savedFile);

			byte[] buffer = new byte[BUFFER_LENGTH];

			int readLength;
			while (true) {
				// may blocked
				readLength = is.read(buffer, 0 /* offset */, buffer.length/* length */);

				// A negative count marks end of stream; each chunk of up to 5 KB is written as it
				// is read.
				if (readLength < 0) {
					break;
				} else {
					fos.write(buffer, 0 /* offset */, readLength /* length */);
				}
			}
			LoggerFactory.logger.error(FileDownloader.class, "download finish");
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * make sure the directory of <i>file</i> exists<br>
	 * note: the file it self may not exists
	 */
	static void ensureDirExists(File file) {
		final File dir = file.getAbsoluteFile().getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
