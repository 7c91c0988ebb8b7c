/*
 * Defines reservation status codes; APROVADO 0 and NAO_APROVADO 1 are the reverse of MuralStatus,
 * so the two sets must not be mixed.
 */
package br.com.dravarel.condominio.lib.constants;

import br.com.dravarel.lib.util.LibConstants;

public class ReservaStatus extends LibConstants {

//	-----------------------
//	Status das reservas
//	-----------------------
	public static final int APROVADO = 0;
	public static final int NAO_APROVADO = 1;
	public static final int CANCELADO = 2;
	public static final int AGUARDANDO_APROVACAO = -1;
}
