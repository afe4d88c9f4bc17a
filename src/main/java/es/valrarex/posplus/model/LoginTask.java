/*
 * Runnable that checks a login on a worker thread and reports back through the given Handler. Each
 * run that completes sends message 273 first, then 274, then a 276 message. The 276 message's data
 * bundle holds ERROR (0 when a user matched, otherwise 1) and DATA (the user's field array, or
 * null). Credentials that fail the email or alphanumeric check never open the database.
 */
package es.valrarex.posplus.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.datasync.UserTable;
import es.valrarex.posplus.utils.InputValidator;

final class LoginTask implements Runnable{
    final String userId;
    final String password;
    final Handler handler;
    final Context context;

    LoginTask(Handler handler, String userId, String password, Context context){
        this.handler = handler;
        this.userId = userId;
        this.password = password;
        this.context = context;
    }

    @Override
    public void run() {
        // Sent before validation, so the receiver gets it even when the input is rejected.
        handler.sendEmptyMessage(273);
        //if the pass is valid search for the user and try to log in
        if(InputValidator.isEmail(userId) && InputValidator.isAlphanumeric(password)){

            SQLiteOpenHelper sqLiteOpenHelper =  DatabaseHelper.getInstance(context);
            // Database access happens here on the worker thread, not on the thread that owns the
            // handler.
            SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();

            UserTable table = new UserTable(database);
            User user = table.findByEmailAndPassword(userId,password);
            // Sent once the lookup finishes and before the result message, so the receiver sees
            // 274 before 276.
            handler.sendEmptyMessage(274);

            Message msg = handler.obtainMessage();
            msg.what = 276;
            // Both bundle entries come from the same null check, so ERROR 0 always comes with a
            // non-null DATA array.
            msg.getData().putInt("ERROR",(user != null) ? 0 : 1);
            msg.getData().putStringArray("DATA",(user != null) ? user.toArray() : null);
            handler.sendMessage(msg);

            // The database is closed before the helper, and only after the result has been queued.
            database.close();

            sqLiteOpenHelper.close();

        }
        else{
            // Keeps the same message order as the success path, so the receiver does not have to
            // tell the two paths apart.
            handler.sendEmptyMessage(274);

            Message msg = handler.obtainMessage();
            msg.what = 276;
            msg.getData().putInt("ERROR",1);
            msg.getData().putStringArray("DATA",null);
            handler.sendMessage(msg);
        }

    }
}
