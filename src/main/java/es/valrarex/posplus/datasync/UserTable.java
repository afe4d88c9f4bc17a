/*
 * Wraps the user table of the SQLite database for login lookups, single-row edits, backup and
 * reload into a ProductList of users. The email lookups read only the first matching row and
 * return it as a User, or null when none matches. As a side effect they also empty the shared list
 * and flag it active. Inserts either drop _id and let the database assign it, or keep a given id.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ProductList;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.MoneyFormat;

@SuppressWarnings("ALL")
public class UserTable implements BackupTable {

    SQLiteDatabase database;
    ProductList users;
    String [] columns = {"_id","usrfname","usrshname","usremail","usrpassw","usrpriv",
                         "usridfile"};

    /**
     * This constructor creates its own empty list instead of taking one from the caller.
     */
    public UserTable(SQLiteDatabase database){
        this.database = database;
        users = new ProductList();
    }

    public UserTable(SQLiteDatabase database, ProductList users) {
        this.database = database;
        this.users = users;
    }

    private ContentValues toValues(String[] values){
        ContentValues u = new ContentValues();
        for (int i=1;i<columns.length;i++)
            u.put(columns[i],values[i]);

        return u;
    }

    /**
     * Unlike toValues, it copies _id too, so insertUserWithId stores the id given at index 0.
     */
    private ContentValues toValuesWithId(String[] values){
        ContentValues u = new ContentValues();
        for (int i=0;i<columns.length;i++)
            u.put(columns[i],values[i]);

        return u;
    }

    public int deleteUser(long id) {
        return database.delete("user", "_id = ?", new String[] {String.valueOf(id)});
    }

    public long insertUser(String[] values) {
        ContentValues u = toValues(values);
        return database.insert("user", null, u);
    }

    public User findByEmail(String email) {
        User u = null;
        Cursor cursor = database.rawQuery("SELECT * FROM user WHERE usremail=?",
                new String[] {String.valueOf(email)});

        // The shared users list is emptied here and flagged active afterwards, but the found user
        // is not added to it.
        users.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String [] dataUser = new String[columns.length];
                for (int i=0; i< columns.length;i++)
                    dataUser[i] = cursor.getString(cursor.getColumnIndex(columns[i]));

                cursor.moveToNext();
                u = new User(dataUser);
            }
        }

        users.setActive(true);
        cursor.close();

        return u;
    }

    public User findByEmailAndPassword(String email, String password) {
        User u = null;
        // The password is hashed with MoneyFormat.md5Hex before matching, so usrpassw must hold
        // that hash for a match. String.valueOf turns a null email into the text "null".
        Cursor cursor = database.rawQuery("SELECT * FROM user WHERE usremail=? AND usrpassw=?",
                new String[] {String.valueOf(email), String.valueOf(MoneyFormat.md5Hex(password))});

        users.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String [] dataUser = new String[columns.length];
                for (int i=0; i< columns.length;i++)
                    dataUser[i] = cursor.getString(cursor.getColumnIndex(columns[i]));

                cursor.moveToNext();
                u = new User(dataUser);
            }
        }

        // Flags the list active whether or not a user matched.
        users.setActive(true);
        cursor.close();
        return u;
    }

    @Override
    public Thread createImportThread(Handler handler,
                                     Context context) {
        return new Thread(new UserImportTask(this, context));
    }

    @Override
    public void clear() {
        database.execSQL("DELETE FROM user");
        database.execSQL("VACUUM");
        // Resetting the sequence to 0 restarts AUTOINCREMENT ids at 1.
        database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='user';");
    }

    public long insertUserWithId(String[] values) {
        ContentValues u = toValuesWithId(values);
        return database.insert("user", null, u);
    }

    @Override
    public Thread createExportThread(Handler handler,
                                     Context context) {
        return new Thread(new UserExportTask(this, context));
    }

    public void loadUsers(){
        new Thread(new UserLoadTask(this)).start();
    }

    /**
     * values[0] picks the row and is left unchanged because toValues skips it; the result is the
     * number of rows updated.
     */
    public int updateUser(String[] values) {
        ContentValues u = toValues(values);
        return database.update("user", u, "_id = ?", new String[] {values[0]});
    }
}
