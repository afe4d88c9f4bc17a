/*
 * Declares execute, which on every call throws a NullPointerException.
 */
package es.valrarex.posplus.printer;

public class PrinterHelper {

	public void execute() {
		throw null;
	}
	
}
