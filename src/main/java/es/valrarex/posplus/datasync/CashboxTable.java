/*
 * Wraps the cashbox table. It writes rows from String arrays in columns order, empties the table,
 * and starts background loads: either the latest row into the shared recent list, or all rows into
 * a list the caller supplies. Backup import and export run through the unstarted threads it
 * returns, and both use columns for the field order.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;

import es.valrarex.posplus.data2.RecentList;
import es.valrarex.posplus.model.Product;

public class CashboxTable implements BackupTable {

	String[] columns = {"_id","cboxidrepini","cboxidrepfin","cboxamini","cboxdtini","cboxdtfin",
			"cboxamfin","cboxuserini","cboxuserfin"};
	RecentList cashboxList;
	SQLiteDatabase database;

	public CashboxTable(SQLiteDatabase database, RecentList cashboxList) {
		this.database = database;
		this.cashboxList = cashboxList;
	}

	/**
	 * Copies entries 1 to 8 by position and skips _id, so the array needs one value per column.
	 * Update takes its key from index 0 instead.
	 */
	private ContentValues toContentValues(String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 1; i < columns.length; i++) {
			cv.put(columns[i], values[i]);
		}
		return cv;
	}
	
	public long insert(String[] rep) {
		return database.insert("cashbox", null, toContentValues(rep));
	}

	@Override
	public Thread createImportThread(Handler handler, Context context) {
		return new Thread(new CashboxImporter(this, context));
	}

	@Override
	public void clear() {
		// Empties the table, and by zeroing its sqlite_sequence entry makes the next autoincrement
		// key 1.
		database.execSQL("DELETE FROM cashbox");
		database.execSQL("VACUUM");
		database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='cashbox';");
	}

	/**
	 * The caller's list is cleared and filled on the worker thread, and the handler reports when
	 * the load starts and when it completes.
	 */
	public void loadAllAsync(Handler handler, ArrayList<Product> start) {
		new Thread(new CashboxAllLoader(this, start, handler)).start();
	}

	public int update(String[] values) {
		return database.update("cashbox", toContentValues(values), "_id = ?", new String[] { 
				values[0] });
	}

	@Override
	public Thread createExportThread(Handler handler, Context context) {
		return new Thread(new CashboxExporter(this, context));
	}

	public void loadLatestAsync() {
		new Thread(new CashboxLatestLoader(this)).start();
	}
}
