package br.com.dravarel.condominio.lib.util;

import android.os.Environment;

import br.com.dravarel.condominio.lib.dao.DBManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DBUtils {

	/**
	 * Bytes of the app's SQLite file (data/<pkg>/databases/condominium.db under the data
	 * directory), or null when there is no such file.
	 */
	public static byte[] exportDB(String packageName) throws IOException {
		File db = new File(Environment.getDataDirectory(),
				"data/" + packageName + "/databases/" + DBManager.DATABASE_NAME);
		if (!db.isFile()) {
			return null;
		}
		FileInputStream in = new FileInputStream(db);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) db.length());
			byte[] bloco = new byte[8192];
			int lidos;
			while ((lidos = in.read(bloco)) != -1) {
				out.write(bloco, 0, lidos);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
