/*
 * Public-field record whose toString joins each field, then super.toString(), inside brackets; a
 * null field prints as the word null.
 */
package br.com.dravarel.condominio.lib.model;

public class VeiculoRegistro extends BaseEntity {

	public Long id;
	
	public Long moradia;
	
	public Long veiculo;
	
	public String tipo;
	
	public Long horario;
	
	@Override
	public String toString() {
		String tos = "";
		tos += " id: "+id;
		tos += " moradia: "+moradia;
		tos += " veiculo: "+veiculo;
		tos += " tipo: "+tipo;
		tos += " horario: "+horario;
		tos += super.toString();
		return "["+tos+"]";
	}
}
