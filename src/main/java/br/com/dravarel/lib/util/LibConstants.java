/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.dravarel.lib.util;

public class LibConstants {
}
