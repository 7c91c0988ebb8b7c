package br.com.dravarel.condominio.lib.model;

/**
 * Parcel record for a housing unit, with pickup person and time, an identifier, a senha string and
 * photo bytes.
 */
public class Encomenda extends BaseEntity {
    public Long id;
    public Long moradiaId;
    public String descricao;
    public String retiradoPor;
    public Long dataRetirada;
    public String identificador;
    public String senha;
    public byte[] foto;

    /**
     * Housing unit name carried next to moradiaId for display.
     */
    public String nomeMoradia;

    @Override
    public String toString() {
        // foto is left out of the output; the remaining fields are printed, followed by the
        // BaseEntity block.
        return "["
                + " id: " + id
                + " moradiaId: " + moradiaId
                + " descricao: " + descricao
                + " retiradoPor: " + retiradoPor
                + " dataRetirada: " + dataRetirada
                + " identificador: " + identificador
                + " senha: " + senha
                + " nomeMoradia: " + nomeMoradia
                + super.toString()
                + "]";
    }
}
