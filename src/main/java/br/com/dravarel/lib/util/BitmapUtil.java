package br.com.dravarel.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Larger images are sampled down by powers of two until both sides fit.
	 */
	private static final int TAMANHO_MAXIMO = 1024;

	/**
	 * Reads the image behind a content or file Uri. Throws when it cannot be read or decoded.
	 */
	public static Bitmap decodeFile(Context context, Uri uri) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = calcularAmostra(bounds);
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new FileNotFoundException("Imagem invalida: " + uri);
		}
		return bitmap;
	}

	/**
	 * Reads an image file. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = calcularAmostra(bounds);
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	private static int calcularAmostra(BitmapFactory.Options bounds) {
		int amostra = 1;
		while (bounds.outWidth / amostra > TAMANHO_MAXIMO || bounds.outHeight / amostra > TAMANHO_MAXIMO) {
			amostra *= 2;
		}
		return amostra;
	}

}
