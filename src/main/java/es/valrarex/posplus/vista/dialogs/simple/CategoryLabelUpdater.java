/*
 * Runnable posted by CategoryEditDialog that shows the held category's own name in the dialog's
 * parentLabel view.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class CategoryLabelUpdater implements Runnable {
    final CategoryEditDialog dialog;

    CategoryLabelUpdater(CategoryEditDialog categoryEditDialog) {
        this.dialog = categoryEditDialog;
    }

    @Override
    public void run() {
        this.dialog.parentLabel.setText( this.dialog.category.getName() );
    }
}
