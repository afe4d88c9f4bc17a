/*
 * Runnable posted by CategoryDialog that copies its held category's name into the editable name
 * field.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class CategoryNameUpdater implements Runnable {
    final CategoryDialog dialog;

    CategoryNameUpdater(CategoryDialog categoryDialog) {
        this.dialog = categoryDialog;
    }

    @Override
    public void run() {
        this.dialog.nameField.setText(this.dialog.category.getName());
    }
}
