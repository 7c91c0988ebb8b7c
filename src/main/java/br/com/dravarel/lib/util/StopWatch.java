package br.com.dravarel.lib.util;

/**
 * Starts timing when it is built.
 */
public class StopWatch {

	private final long inicio;

	public StopWatch() {
		inicio = System.nanoTime();
	}

	/**
	 * Time since construction, e.g. "152 ms".
	 */
	public String getElapsedTimeString() {
		return ((System.nanoTime() - inicio) / 1000000L) + " ms";
	}

}
