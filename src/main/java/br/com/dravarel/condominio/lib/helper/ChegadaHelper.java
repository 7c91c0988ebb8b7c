/*
 * Empty subclass of BaseHelper that declares no methods of its own.
 */
package br.com.dravarel.condominio.lib.helper;

public class ChegadaHelper extends BaseHelper {
}
