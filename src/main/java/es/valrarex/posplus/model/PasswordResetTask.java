/*
 * Runnable that gives an existing user a new random password on a worker thread and signals
 * progress through a Handler. It sends 273 at the start and 274 at the end. Between them it sends
 * a 291 message only when the email is valid and a matching user exists. The user record is
 * updated with an MD5 hex of four random letters. The plain letters go back to the receiver under
 * TEXTPASS only when the update changed at least one row.
 */
package es.valrarex.posplus.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.datasync.UserTable;
import es.valrarex.posplus.utils.InputValidator;
import es.valrarex.posplus.utils.MoneyFormat;

final class PasswordResetTask implements Runnable{
    final Handler handler;
    final String userId;
    final Context context;

    PasswordResetTask(Handler handler, String userId, Context context){
        this.handler = handler;
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void run() {
        // Prepares a Looper when the thread has none, so Looper.myLooper() at the end of run
        // returns a Looper instead of null.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        handler.sendEmptyMessage(273);
        //if the id is valid search for the user and give it a new random password
        if(InputValidator.isEmail(userId)){
            SQLiteOpenHelper sqLiteOpenHelper =  DatabaseHelper.getInstance(context);
            SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();
            UserTable table = new UserTable(database);
            User user = table.findByEmail(userId);
            // An unknown email also sends no 291 message, so the receiver cannot tell it apart
            // from an invalid address.
            if(user != null){
                // The plain value is kept for the message, while only its hash is written to the
                // user record.
                String pass = MoneyFormat.randomLetters(4);
                user.setPassword(MoneyFormat.md5Hex(pass));
                Message msg;
                // A result above zero counts as success; zero rows updated yields ERROR 1 with no
                // TEXTPASS entry.
                if(table.updateUser(user.toArray())> 0){
                    msg = handler.obtainMessage();
                    msg.what = 291;
                    msg.getData().putInt("ERROR",0);
                    msg.getData().putString("TEXTPASS",pass);
                }
                else{
                    msg = handler.obtainMessage();
                    msg.what = 291;
                    msg.getData().putInt("ERROR",1);
                }
                handler.sendMessage(msg);
            }
        }
        handler.sendEmptyMessage(274);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
