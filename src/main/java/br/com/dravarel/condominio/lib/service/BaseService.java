/*
 * Result codes; remote calls returning SUCESSO (0L) count as done.
 */
package br.com.dravarel.condominio.lib.service;

public class BaseService {
	
	protected static Long SUCESSO = 0L;
	
	protected static Long ERRO = 1L;
}
