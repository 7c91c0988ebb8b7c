/*
 * Wraps a MoradiaBloco for an Android Parcel, writing and reading only id, blocoId and nome in
 * that fixed order; equality and hash delegate to the wrapped object, which compares by id.
 */
package br.com.dravarel.condominio.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParceableDadosMoradia implements Parcelable {

    public static final Creator<ParceableDadosMoradia> CREATOR = new Creator<ParceableDadosMoradia>() {

		public ParceableDadosMoradia createFromParcel(Parcel in) {
			return new ParceableDadosMoradia(in);
		}

		public ParceableDadosMoradia[] newArray(int size) {
			return new ParceableDadosMoradia[size];
		}
    };

    private MoradiaBloco moradia;

    public MoradiaBloco getMoradia() {
        return moradia;
    }
    
    public ParceableDadosMoradia(MoradiaBloco moradia) {
        this.moradia = moradia;
    }
    
    /**
     * Reads must mirror the order of writeToParcel; blocoNome, responsavel and telefone stay null
     * after the round trip.
     */
    private ParceableDadosMoradia(Parcel in) {
    	this.moradia = new MoradiaBloco();
    	this.moradia.id = in.readLong();
    	this.moradia.blocoId = in.readLong();
    	this.moradia.nome = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // id is unboxed, so it must be non-null here.
        parcel.writeLong(this.moradia.id);
        // A null blocoId is written as 0 and read back as 0, so null and 0 cannot be told apart
        // after unparceling.
        parcel.writeLong(this.moradia.blocoId == null ? 0 : this.moradia.blocoId);
        parcel.writeString(this.moradia.nome);
    }

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof ParceableDadosMoradia)) return false;

	    ParceableDadosMoradia that = (ParceableDadosMoradia) o;

	    // moradia is dereferenced, so the wrapped object must be non-null.
	    if (!moradia.equals(that.moradia)) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return moradia.hashCode();
	}
    
}
