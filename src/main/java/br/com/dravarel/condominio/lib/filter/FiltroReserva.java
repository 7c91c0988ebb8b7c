/*
 * Public holder for condominium, local and day values, with no toString.
 */
package br.com.dravarel.condominio.lib.filter;

public class FiltroReserva {
	public Long condominioId;
	public Long localId;
	public Long dia;
}
