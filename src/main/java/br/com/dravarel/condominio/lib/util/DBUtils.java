package br.com.dravarel.condominio.lib.util;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.DBManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class DBUtils {

	/**
	 * Bytes of that package's SQLite file (DBManager.DATABASE_NAME in its databases directory,
	 * on a device /data/data/<pkg>/databases), or null when there is no such file.
	 */
	public static byte[] exportDB(String packageName) throws Exception {
		// The running application, which the framework keeps in ActivityThread (no public getter).
		Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		File db = app.createPackageContext(packageName, 0).getDatabasePath(DBManager.DATABASE_NAME);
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
