/*
 * Adds a sender identifier string and a MOBILE code of 1 to the inherited LibConstants.
 */
package br.com.dravarel.condominio.lib.constants;

import br.com.dravarel.lib.util.LibConstants;

public class CLIBConstants extends LibConstants {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final int MOBILE = 1;
}
