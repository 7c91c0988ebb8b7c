package br.com.dravarel.condominio.lib.constants;

/**
 * Define quais os tipos de usuários existentes.
 */
public class TipoUsuario {

	/**
	 * TipoMensagem defines these same three letters, so any change here must be mirrored there.
	 */
	public static final String MORADOR = "M";
	public static final String PORTARIA = "P";
	public static final String SINDICO = "S";
}
