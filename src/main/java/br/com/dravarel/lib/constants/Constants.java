package br.com.dravarel.lib.constants;

public class Constants {
	/**
	 * Compile-time constant, so code guarded by it is dropped while false.
	 */
	public static final boolean IS_DEV = false;
	/**
	 * The system property condominio.url, read once when the class loads; without it the default
	 * server.
	 */
	public static final String BASE_URL = System.getProperty("condominio.url", "https://backend.example/rest");
	
}
