/*
 * Pairs a billing response code with a readable message; only code 0 counts as success.
 */
package es.valrarex.posplus.billing;

/**
 * Outcome of a billing operation: the service's response code (0 is success) and a message.
 */
public class BillingResult {
	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		// A blank message is replaced by the code's text; otherwise the text is appended, so 7
		// with "Unable to buy item" gives "Unable to buy item (response: 7:Item Already Owned)".
		if (message == null || message.trim().length() == 0)
			this.message = BillingHelper.getResponseDesc(response);
		else
			this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "BillingResult: " + getMessage();
	}
}
