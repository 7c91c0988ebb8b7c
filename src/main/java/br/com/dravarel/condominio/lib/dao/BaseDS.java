package br.com.dravarel.condominio.lib.dao;

/**
 * Consolidação dos métodos básicos dos gerenciadores dos dados.
 * Uma abstração para métodos simples a ser utilizado para DataSource do aplicativo.
 */
public class BaseDS {
	/**
	 * Atribui o valor com tratamento de campos não-anuláveis do banco de dados. 
	 * 
	 * @param value valor a ser tratado, pode ser nulo
	 * @return Long O param `value` convertido para um ID numérico do Sqlite correspondente.
	 */
	public Long setValue(Long value) {
		// A null maps to 0, e.g. setValue(null) gives 0 and setValue(7L) gives 7.
		if (value == null)
			return Long.valueOf(0);
		else
			return value;
	}

}
