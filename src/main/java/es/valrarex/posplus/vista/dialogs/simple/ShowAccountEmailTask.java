/*
 * Runnable that copies the current invoice's email into the email view. It does so only when that
 * email is non-null, non-empty and not a fixed sample address; otherwise the view keeps its text.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.vista.MainActivity;

/**
 * Prefills the email from the logged-in user.
 */
class ShowAccountEmailTask implements Runnable
{
	final LicBuyActivity activity;

	ShowAccountEmailTask(LicBuyActivity liccomprar)
	{
		activity = liccomprar;
	}

	public void run()
	{
		String userEmail;
		
		userEmail = MainActivity.posApp.getStore().getCurrentInvoice().getEmail();

		if ((userEmail != null) && (!userEmail.isEmpty()) && (!userEmail.equals ("sample.account@example.com")))
			activity.emailView.setText (userEmail);
	}
}
