/*
 * Runnable posted by CategoryDialog that writes the name of the held category's parent into
 * parentLabel, so getParent must be non-null.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class CategoryParentLabelUpdater implements Runnable {
    final CategoryDialog dialog;

    CategoryParentLabelUpdater(CategoryDialog categoryDialog) {
        this.dialog = categoryDialog;
    }

    @Override
    public void run() {
        this.dialog.parentLabel.setText( this.dialog.category.getParent().getName() );
    }
}
