/*
 * Selects the given position in the role spinner, with animation, when run on the thread that owns
 * the view.
 */
package es.valrarex.posplus.vista.dialogs;

class UserAddSelectionRunnable implements Runnable {
    final UserAddActivity activity;
    final int position;
    UserAddSelectionRunnable(UserAddActivity activty, int p){this.activity = activty;position=p;}
    @Override
    public void run() {
        activity.roleSpinner.setSelection(position, true);
    }
}
