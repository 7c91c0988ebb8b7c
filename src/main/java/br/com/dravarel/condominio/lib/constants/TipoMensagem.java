/*
 * Holds message type codes 1 to 10 and the letters S, P and M, which match TipoUsuario. The fields
 * are non-final objects, so callers read them at runtime rather than inlining them.
 */
package br.com.dravarel.condominio.lib.constants;

public class TipoMensagem {

	public static Integer COMUNICADO = 1;
	public static Integer CORREIO = 2;
	public static Integer DUVIDA = 3;
	public static Integer EMERGENCIA = 4;
	public static Integer ENTREGA = 5;
	public static Integer RECLAMACAO = 6;
	public static Integer RESERVA = 7;
	public static Integer SOLICITACAO = 8;
	public static Integer SUGESTAO = 9;
	public static Integer OUTROS = 10;

	public static String SINDICO = "S";
	public static String PORTARIA = "P";
	public static String MORADOR = "M";

}
