package br.com.dravarel.condominio.morador;

public final class Manifest {
	   public static final class permission {
	       public static final String C2D_MESSAGE = "br.com.dravarel.condominio.morador.permission.C2D_MESSAGE";
	   }
	}
