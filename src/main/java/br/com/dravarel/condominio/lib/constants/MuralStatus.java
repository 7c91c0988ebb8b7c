/*
 * Defines three integer mural status codes; AGUARDANDO_APROVACAO is -1, apart from the 0 and 1
 * pair.
 */
package br.com.dravarel.condominio.lib.constants;

import br.com.dravarel.lib.util.LibConstants;

public class MuralStatus extends LibConstants {

	public static final int NAO_APROVADO = 0;
	public static final int APROVADO = 1;
	public static final int AGUARDANDO_APROVACAO = -1;
}
