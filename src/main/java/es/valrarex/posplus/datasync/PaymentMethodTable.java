/*
 * Wraps the paymeth table. It offers insert, update and delete by _id, a full clear, a background
 * reload through PaymethLoadTask, and unstarted backup import and export threads. Value arrays
 * follow the columns order with _id at index 0.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.CardList;

public class PaymentMethodTable implements BackupTable {

	String[] columns = {"_id","pmdesc","pmcomm","pmisdef"};
	CardList paymentMethods;
	SQLiteDatabase db;

	public PaymentMethodTable(SQLiteDatabase db, CardList paymentMethods) {
		this.db = db;
		this.paymentMethods = paymentMethods;
	}

	/**
	 * Takes values 1 to 3 by position and leaves _id to the database on insert. Update reads the
	 * key from index 0.
	 */
	private ContentValues toContentValues(String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 1; i < columns.length; i++) {
			cv.put(columns[i], values[i]);
		}
		return cv;
	}
	
	/**
	 * Returns the number of rows deleted, which is 0 when no row has that id.
	 */
	public int deleteById(long id) {
		return db.delete("paymeth", "_id = ?", new String[] { String.valueOf(id) });
	}
	
	public long insert(String[] values) {
		return db.insert("paymeth", null, toContentValues(values));
	}
	
	@Override
	public Thread createImportThread(Handler handler, Context context) {
		return new Thread(new PaymethImportTask(this, context));
	}
	
	@Override
	public void clear() {
		// Deleting every row and then zeroing the sqlite_sequence entry makes the next inserted
		// method get key 1.
		db.execSQL("DELETE FROM paymeth");
		db.execSQL("VACUUM");
		db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='paymeth';");
	}

	public int update(String[] values) {
		return db.update("paymeth", toContentValues(values), "_id = ?", new String[] { 
				values[0] });
	}

	@Override
	public Thread createExportThread(Handler handler, Context context) {
		return new Thread(new PaymethExportTask(this, context));
	}

	public void reload() {
		new Thread(new PaymethLoadTask(this)).start();
	}
}
