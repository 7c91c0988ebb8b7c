/*
 * Holds every database table name as a string constant, each being TB_ followed by the constant's
 * name without the TABLE_ prefix. Like the column names, they are compile-time constants that Java
 * inlines into callers.
 */
package br.com.dravarel.condominio.lib.constants;

/**
 * Nomes das tabelas utilizadas na base de dados.
 */
public class Tables {

	public static final String TABLE_CONDOMINIO = "TB_CONDOMINIO";
	public static final String TABLE_USUARIO = "TB_USUARIO";
	public static final String TABLE_AUTORIZADO = "TB_AUTORIZADO";
	public static final String TABLE_BLOCO = "TB_BLOCO";
	public static final String TABLE_MORADIA = "TB_MORADIA";
	public static final String TABLE_MORADOR = "TB_MORADOR";
	public static final String TABLE_PORTARIA = "TB_PORTARIA";

	/**
	 * Per the trailing comments, entry authorizations are in TB_AUTORIZACAO while exit
	 * authorizations are in TB_VISITA, so the two table names don't mirror each other.
	 */
	public static final String TABLE_AUTORIZACAO = "TB_AUTORIZACAO"; // Autorização de entrada
	public static final String TABLE_CHEGADA = "TB_CHEGADA"; // Notificação de chegada
	public static final String TABLE_COMUNICADO = "TB_COMUNICADO";
	public static final String TABLE_ENCOMENDA = "TB_ENCOMENDA";
	public static final String TABLE_EVENTO = "TB_EVENTO"; // Agenda
	public static final String TABLE_EMERGENCIA = "TB_EMERGENCIA";
	public static final String TABLE_LOCAL = "TB_LOCAL";
	public static final String TABLE_MENSAGEM = "TB_MENSAGEM";
	public static final String TABLE_MURAL = "TB_MURAL";
	public static final String TABLE_NOTIFICACAO = "TB_NOTIFICACAO";
	public static final String TABLE_OCORRENCIA = "TB_OCORRENCIA";
	/**
	 * TB_RESERVA, TB_RESERVA_HORARIO and TB_RESERVE are three distinct tables with close
	 * spellings, so the right constant has to be chosen with care.
	 */
	public static final String TABLE_RESERVA = "TB_RESERVA";
	public static final String TABLE_RESERVA_HORARIO = "TB_RESERVA_HORARIO";
	public static final String TABLE_RESERVE = "TB_RESERVE";
	public static final String TABLE_SOCORRO = "TB_SOCORRO";
	public static final String TABLE_SYNC = "TB_SYNC";
	public static final String TABLE_TELEFONE = "TB_TELEFONE";
	public static final String TABLE_VEICULO = "TB_VEICULO";
	public static final String TABLE_VEICULO_REGISTRO = "TB_VEICULO_REGISTRO";
	public static final String TABLE_VISITA = "TB_VISITA"; // Autorização de saída
	public static final String TABLE_VISITANTE = "TB_VISITANTE";



}
