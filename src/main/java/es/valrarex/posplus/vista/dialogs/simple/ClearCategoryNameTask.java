/*
 * Runnable posted by CategoryEditDialog that empties its name field, so the dialog opens with a
 * blank name whenever a category is set.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class ClearCategoryNameTask implements Runnable {
    final CategoryEditDialog dialog;

    ClearCategoryNameTask(CategoryEditDialog categoryEditDialog) {
        this.dialog = categoryEditDialog;
    }

    @Override
    public void run() {
        this.dialog.nameField.setText("");
    }
}
