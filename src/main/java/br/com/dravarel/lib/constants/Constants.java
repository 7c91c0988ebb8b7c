package br.com.dravarel.lib.constants;

public class Constants {
	/**
	 * Compile-time constant, so code guarded by it is dropped while false.
	 */
	public static final boolean IS_DEV = false;
	public static final String BASE_URL = "https://backend.example/rest";
	
}
