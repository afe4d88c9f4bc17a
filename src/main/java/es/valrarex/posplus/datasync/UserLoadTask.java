/*
 * Rebuilds the in-memory users list from the user table. It clears the list, adds a User made from
 * each row's values in columns order, marks the list active and closes the cursor.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.User;

class UserLoadTask implements Runnable {

    final UserTable table;

    UserLoadTask(UserTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        Cursor cursor = table.database.query("user",table.columns,null,null,
                null, null,null);

        table.users.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String [] user = new String[table.columns.length];
                for (int i=0; i< table.columns.length;i++)
                    user[i] = cursor.getString(cursor.getColumnIndex(table.columns[i]));

                table.users.addItem(new User(user));
                cursor.moveToNext();
            }
        }

        // Set active even when no rows were found.
        table.users.setActive(true);
        cursor.close();
    }
}
