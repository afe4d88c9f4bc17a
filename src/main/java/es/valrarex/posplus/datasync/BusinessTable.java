/*
 * Wraps the business table of a SQLite database. It writes rows from String arrays, empties the
 * table, starts an asynchronous load into the shared list, and returns unstarted threads for
 * backup import and export. Every value array follows the order of columns, with _id at index 0.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.VoucherList;

public class BusinessTable implements BackupTable {

	/**
	 * This column order is shared by the loader and by the arrays passed to insert and update, and
	 * index 0 is the primary key.
	 */
	String[] columns = {"_id","telfs","emails","web","comments",
			"bname","vatype","vatin","address","cpostal","city","state","enabled"};
	VoucherList businessList;
	SQLiteDatabase database;

	public BusinessTable(SQLiteDatabase db, VoucherList businessList) {
		this.database = db;
		this.businessList = businessList;
	}

	/**
	 * Maps entries 1 to 12 onto their columns and leaves _id out, so an insert gets a key assigned
	 * by the database and an update never changes the key. The array needs at least 13 entries.
	 */
	private ContentValues toContentValues(String[] values) {
		ContentValues cv = new ContentValues();
		cv.put("telfs", values[1]);
		cv.put("emails", values[2]);
		cv.put("web", values[3]);
		cv.put("comments", values[4]);
		cv.put("bname", values[5]);
		cv.put("vatype", values[6]);
		cv.put("vatin", values[7]);
		cv.put("address", values[8]);
		cv.put("cpostal", values[9]);
		cv.put("city", values[10]);
		cv.put("state", values[11]);
		cv.put("enabled", values[12]);
		
		return cv;
	}
	
	public long insert(String[] vals) {
		return database.insert("business", null, toContentValues(vals));
	}

	@Override
	public Thread createImportThread(Handler handler, Context context) {
		return new Thread(new BusinessImportTask(this, context));
	}

	@Override
	public void clear() {
		database.execSQL("DELETE FROM business");
		database.execSQL("VACUUM");
		database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='business';");
	}

	public void loadAsync(Handler handler) {
		new Thread(new BusinessLoader(this, handler)).start();
	}

	public int update(String[] vals) {
		return database.update("business", toContentValues(vals), "_id = ?", 
				new String[] { vals[0] });
	}

	@Override
	public Thread createExportThread(Handler handler, Context context) {
		return new Thread(new BusinessExportTask(this, context));
	}

	/**
	 * Reset the cache of the business
	 * */
	public void resetCache() {
		businessList.clear();
		businessList.setActive(false);
	}
}
