/*
 * Checked exception for billing errors that carries only a message.
 */
package es.valrarex.posplus.billing;

@SuppressWarnings("serial")
public class BillingMessageException extends Exception {
	public BillingMessageException(String message) {
		super(message);
	}
}
