package br.com.dravarel.lib.util;

import android.util.Patterns;

public class EmailUtils {

	/**
	 * True when the address is well formed. A null address is invalid.
	 */
	public static boolean validate(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

}
