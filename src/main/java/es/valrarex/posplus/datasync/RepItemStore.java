/*
 * Gives access to the repitem table of report lines and is the backup entry for it. It creates the
 * importer and exporter threads that move the table to and from tmp_data.db, and it clears the
 * table. It also loads one report's lines into an ArticleGroupList and inserts or updates single
 * rows.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.model.ReportItem;

public class RepItemStore implements BackupTable {

	/**
	 * Column order is shared by every reader and writer: _id first, followed by the seven data
	 * fields. Import, export and data arrays all rely on this order.
	 */
	String[] columns;
	SQLiteDatabase database;
	private ArticleGroupList items;

	public RepItemStore(SQLiteDatabase database, ArticleGroupList items) {
		columns = new String[]{"_id", "idrep", "ridesc", "riimp", "riquant", "ridisc", "ritax", "riiditm"};
		this.database = database;
		this.items = items;
	}

	private ContentValues toValues(String[] data) {

		ContentValues cv = new ContentValues();

		// Starts at 1 so that _id is never written. On insert SQLite assigns it, and on update
		// data[0] only selects the row.
		for (int i = 1; i < columns.length; i++) {
			cv.put(columns[i], data[i]);
		}

		return cv;
	}

	public long insertRow(String[] data) {

		ContentValues cv = toValues(data);

		// Returns the new row id, or -1 if the insert failed.
		return database.insert("repitem", null, cv);
	}

	@Override
	public Thread createImportThread(Handler h, Context context) {

		return new Thread(new RepItemImporter(this, context));

	}

	@Override
	public void clear() {

		// Resetting the sequence after the delete makes the next inserted row receive _id 1 again.
		database.execSQL("DELETE FROM repitem");
		//Reclaims space
		database.execSQL("VACUUM");
		//Resets the autoincrement counter of repitem to 0
		database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='repitem';");

	}

	public void loadItems(String repID, ArticleGroupList items) {

		String[] data;
		// Ascending _id keeps the lines in the order they were inserted.
		Cursor cur = database.rawQuery("SELECT * FROM repitem WHERE idrep = ? ORDER BY _id ASC", new String[]{String.valueOf(repID)});

		// The list passed in as an argument is refilled, not the list stored in the field.
		items.clear();

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				data = new String[columns.length];

				for (int i = 0; i < columns.length; i++) {
					data[i] = cur.getString(cur.getColumnIndex(columns[i]));
				}

				items.addItem(new ReportItem(data));

				cur.moveToNext();
			}
		}

		cur.close();

	}

	public int updateRow(String[] data) {

		ContentValues cv = toValues(data);

		// Returns the number of rows changed, which is 0 when no row has the id in data[0].
		return database.update("repitem", cv, "_id = ?", new String[]{data[0]});
	}

	@Override
	public Thread createExportThread(Handler h, Context context) {

		return new Thread(new RepItemExporter(this, context));
	}

}
