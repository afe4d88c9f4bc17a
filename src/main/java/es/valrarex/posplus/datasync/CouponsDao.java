/*
 * Works on the coupons table. It inserts, updates and deletes rows given as string arrays, finds a
 * coupon that may be printed for a sale amount or redeemed from a scanned code, and ties the table
 * into backup, restore and list loading. Rows travel as String[] in the order of columns, with
 * index 0 as _id, and ProductDetail is built from such an array. The import, export and load tasks
 * run on new threads and read the package-visible database, columns and listener fields directly.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.TaxList;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.DateUtils;

public class CouponsDao implements BackupTable
{
	SQLiteDatabase database;
	TaxList listener;
	/**
	 * Index 0 is _id. toContentValues skips it, so insert lets SQLite assign the id, while update
	 * uses values[0] as the key. The import task also uses this array as the field order of the
	 * backup lines.
	 */
	String[] columns = new String[]{
			"_id",
			"description",
			"value",
			"startdate",
			"enddate",
			"quantity",
			"indeterminate",
			"vthres",
			"printeds",
			"begindate",
			"printstartdate",
			"printable",
			"enabled",
			"countusages"
	};

	/**
	 * Needs an array of at least 14 entries; a shorter one throws ArrayIndexOutOfBoundsException.
	 */
	private ContentValues toContentValues(String[] values)
	{
		ContentValues cv = new ContentValues();
		cv.put(columns[1], values[1]);
		cv.put(columns[2], values[2]);
		cv.put(columns[3], values[3]);
		cv.put(columns[4], values[4]);
		cv.put(columns[5], values[5]);
		cv.put(columns[6], values[6]);
		cv.put(columns[7], values[7]);
		cv.put(columns[8], values[8]);
		cv.put(columns[9], values[9]);
		cv.put(columns[10], values[10]);
		cv.put(columns[11], values[11]);
		cv.put(columns[12], values[12]);
		cv.put(columns[13], values[13]);
		return cv;
	}

	public CouponsDao(SQLiteDatabase database, TaxList listener)
	{
		this.database = database;
		this.listener = listener;
	}

	public int deleteById(long id)
	{
		return database.delete("coupons", "_id = ?", new String[]{String.valueOf(id)});
	}

	public long insert(String[] values)
	{
		return database.insert("coupons", null, toContentValues(values));
	}

	/**
	 * Picks the highest-value coupon whose threshold vthres is at most the amount, which still has
	 * prints left or is unlimited, whose print window includes now, and which is printable and
	 * enabled. The amount is bound as text, but SQLite compares it numerically against the real
	 * column, so with an amount of "40.00" a coupon with vthres 30 matches and one with vthres 50
	 * does not. Dates are compared as strings against DateUtils.getNowDateTime, so stored dates
	 * must use the same format. Returns null when no coupon matches.
	 */
	public ProductDetail findPrintable(String value)
	{
		ProductDetail p = null;
		String nowdate = DateUtils.getNowDateTime();
		Cursor c = database.rawQuery("SELECT * FROM coupons "
						+ "WHERE vthres <= ? AND (printeds < quantity OR indeterminate = '1')"
						+ " AND printstartdate <= ? AND enddate >= ?"
						+ " AND printable = '1' AND enabled = '1' ORDER BY value DESC LIMIT 1"
				, new String[]{String.valueOf(value), nowdate, nowdate});
		if(c.getCount() > 0){
			c.moveToFirst();
			if (!c.isAfterLast()) {
				String[] values = new String[columns.length];
				for(int i=0;i<columns.length;i++){
					values[i] = c.getString(c.getColumnIndex(columns[i]));
				}
				p = new ProductDetail(values);
				c.moveToNext();
			}
		}
		c.close();
		return p;
	}

	/**
	 * The first two characters of the barcode must parse to 5. For example, "0500000012" gives the
	 * prefix "05", which is 5, and the id "00000012", which Long.parseLong turns into "12". A
	 * barcode shorter than two characters, or one with non-digits, throws to the caller, and any
	 * other prefix returns null. Unlike findPrintable, the coupon's value must not exceed the
	 * amount, and the end date is exclusive.
	 */
	public ProductDetail findByCode(String barcode, String value)
	{
		ProductDetail p = null;
		String codeprefix = barcode.substring(0,2);
		String couponid = barcode.substring(2);
		int theprefix = Integer.parseInt(codeprefix);
		if(theprefix==5){
			String nowdate = DateUtils.getNowDateTime();
			String numbid = String.valueOf(Long.parseLong(couponid));
			Cursor c = database.rawQuery("SELECT * FROM coupons "
							+ "WHERE _id = ? AND value <= ?"
							+ " AND begindate <= ? AND enddate > ?"
							+ " AND enabled = '1'"
					, new String[]{numbid, String.valueOf(value), nowdate, nowdate});
			if(c.getCount() > 0){
				c.moveToFirst();
				if (!c.isAfterLast()) {
					String[] values = new String[columns.length];
					for(int i=0;i<columns.length;i++){
						values[i] = c.getString(c.getColumnIndex(columns[i]));
					}
					p = new ProductDetail(values);
					c.moveToNext();
				}
			}
			c.close();
		}

		return p;
	}

	/**
	 * Returns an unstarted thread, and the handler is not passed to the task; the caller must
	 * start the thread.
	 */
	@Override
	public Thread createImportThread(Handler handler, Context context)
	{
		return new Thread(new CouponsImportTask(this, context));
	}

	@Override
	public void clear()
	{
		// Deleting the rows, compacting the file and resetting the autoincrement counter means
		// that the next generated id starts again at 1. VACUUM fails if it is called inside a
		// transaction.
		database.execSQL("DELETE FROM coupons");
		database.execSQL("VACUUM");
		database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='coupons';");
	}

	/**
	 * The started thread clears and refills the listener, and posts a start message and a finish
	 * message to the handler.
	 */
	public void loadAsync(Handler handler)
	{
		new Thread(new CouponsLoadTask(this,handler)).start();
	}

	/**
	 * Matches on values[0] as _id and returns the number of rows changed, which is 0 when that id
	 * does not exist.
	 */
	public int update(String[] values)
	{
		return database.update("coupons",
				toContentValues(values),
				"_id = ?", new String[]{values[0]}
		);
	}

	@Override
	public Thread createExportThread(Handler handler, Context context)
	{
		return new Thread(new CouponExporter(this,context));
	}

	/**
	 * Unlike loadAsync, this passes no Handler to the task it starts.
	 */
	public void reloadAsync()
	{
		new Thread(new CouponLoader(this)).start();
	}
}
