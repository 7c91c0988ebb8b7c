package br.com.dravarel.condominio.lib.helper;

/**
 * Classe com métodos que realizam operações do negócio (agrupadas por contexto).
 * Todos os métodos retornam tipos simples (entidades do negócio, booleans, etc). 
 */
public class BaseHelper {
}
