package br.com.dravarel.condominio.morador.constants;

import br.com.dravarel.lib.util.LibConstants;

/**
 * Esta classe serve para manter constantes
 */
public class Constants extends LibConstants {
}
