/*
 * Runs on the new thread that CompanyInfo.startLastOrderLoad starts. It reads the enterprise file
 * id and looks up that image's name only when the id is above zero. It then posts the name, or
 * "none", to the handler as message 277 under key "DATA". The database and helper are closed only
 * after the message is sent.
 */
package es.valrarex.posplus.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.datasync.EnterpriseTable;
import es.valrarex.posplus.datasync.ImgFileDao;

final class LastOrderLoader implements Runnable{
	final Context context;
	final Handler handler;

	LastOrderLoader(Context c, Handler h){
		context = c;
		handler = h;
	}

	@Override
	public void run() {
		SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		long imageId = new EnterpriseTable(db).loadEnterpriseFileId();
        String imgName = "none";

        if( imageId > 0 ){
            ImgFileDao dao = new ImgFileDao(db);
            imgName  = dao.findNameById(imageId);
        }

		Message msg = handler.obtainMessage();
		msg.what = 277;
		msg.getData().putString("DATA", imgName);
		handler.sendMessage(msg);

		db.close();
		helper.close();
	}
}
