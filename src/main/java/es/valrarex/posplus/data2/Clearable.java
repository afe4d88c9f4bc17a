/*
 * Single-method contract that lets a holder discard its contents on demand.
 */
package es.valrarex.posplus.data2;

public interface Clearable {

	void clear();

}
