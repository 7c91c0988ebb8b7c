/*
 * Resident record with contacts, photo, housing id and device string; equals and hashCode use only
 * id.
 */
package br.com.dravarel.condominio.lib.model;

public class Morador extends BaseEntity {

    public Long id;
    public String nome;
    public String docIdentificacao;
    public String telefone;
    public byte[] foto;
    public String email;
    public Long moradiaId;
    public String device;

    public Morador() {
    }

    public Morador (Long id) {
        this.id = id;
        // This constructor sets nome to empty, so toString returns an empty string rather than
        // null.
        nome = "";
    }
    
    @Override
    public String toString() {
        return nome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Morador)) return false;

        Morador morador = (Morador) o;

        // id is dereferenced directly, so it must be set before equals or hashCode is called.
        if (!id.equals(morador.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
    
}
