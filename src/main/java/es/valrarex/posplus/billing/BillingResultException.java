/*
 * Checked exception that wraps a BillingResult and takes its message from that result. Every
 * constructor funnels into the two-argument one, which keeps the result for getResult.
 */
package es.valrarex.posplus.billing;

@SuppressWarnings("serial")
public class BillingResultException extends Exception {
	BillingResult result;
	
	public BillingResultException(int response, String message) {
		this(new BillingResult(response, message));
	}
	
	public BillingResultException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}
	
	public BillingResultException(BillingResult r) {
		this(r, null);
	}
	
	public BillingResultException(BillingResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}
	
	public BillingResult getResult() {
		return result;
	}
}
