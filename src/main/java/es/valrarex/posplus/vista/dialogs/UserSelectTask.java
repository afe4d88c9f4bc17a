/*
 * Selects the stored position in the activity's type spinner, with animation; since this is view
 * work, it belongs on the UI thread.
 */
package es.valrarex.posplus.vista.dialogs;

class UserSelectTask implements Runnable {
	final UserUpdateActivity activity;
    final int position;
    
    UserSelectTask(UserUpdateActivity theActivity, int pos) {
        activity = theActivity;
        position = pos;
    }

    @Override
    public void run() {
    	activity.typeSpinner.setSelection(position, true);
    }

}
