/*
 * Generic callback with one method that takes no arguments and returns nothing.
 */
package br.com.valdalin.util.interfaces;

public interface SimpleCallback {
	public void call();
}
