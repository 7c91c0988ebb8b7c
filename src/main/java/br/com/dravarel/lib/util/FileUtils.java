package br.com.dravarel.lib.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	/**
	 * Creates an empty JPEG file in the public pictures folder, for a camera to write into.
	 */
	public static File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Nao foi possivel criar " + dir);
		}
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
	}

}
