/*
 * Works on the reportmoney table, whose rows are string arrays in the order _id, idrep, idpaym,
 * amount. It inserts rows, clears the table, loads the rows of one report into a caller's list,
 * and supplies the backup import and export threads.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;

import es.valrarex.posplus.data2.FamilyList;
import es.valrarex.posplus.model.PriceRecord;

public class ReportMoneyDao implements BackupTable
{
	SQLiteDatabase database;
	private FamilyList listener;
	String[] columns = new String[]{
			"_id","idrep","idpaym","amount"
	};

	private ContentValues toContentValues(String[] values)
	{
		ContentValues cv = new ContentValues();

		// Starting at 1 leaves _id out, so SQLite assigns it; values needs at least four entries.
		for(int i=1; i < columns.length; i++){
			cv.put(columns[i], values[i]);
		}

		return cv;
	}

	public ReportMoneyDao(SQLiteDatabase database, FamilyList listener)
	{
		this.database = database;
		this.listener = listener;
	}

	public long insert(String[] values)
	{
		return database.insert("reportmoney",null,toContentValues(values));
	}

	@Override
	public Thread createImportThread(Handler handler, Context context)
	{
		return new Thread(new ReportMoneyImportTask(this,context));
	}

	/**
	 * Deletes the rows, compacts the file and resets the autoincrement counter, so new ids start
	 * at 1 again.
	 */
	@Override
	public void clear()
	{
		database.execSQL("DELETE FROM reportmoney");
		database.execSQL("VACUUM");
		database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='reportmoney';");
	}

	/**
	 * Appends one PriceRecord per row with idrep equal to rid and never empties m, so calling it
	 * twice adds the same rows twice. When no rows match, m is unchanged. Any exception is
	 * swallowed, which can leave m partly filled. A null rid becomes the text "null" and matches
	 * nothing.
	 */
	public void loadByReport(ArrayList<PriceRecord> m, String rid)
	{
		Cursor c;
		try
		{
			c = database.rawQuery("SELECT * from reportmoney WHERE idrep=?", new String[]{String.valueOf(rid)});
			if (c.getCount() > 0)
			{
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					PriceRecord rep;
					String[] r = new String[columns.length];
					for (int i = 0; i < columns.length; i++)
					{
						r[i] = c.getString(c.getColumnIndex(columns[i]));
					}
					rep = new PriceRecord(r);
					m.add(rep);
					c.moveToNext();
				}
			}
			c.close();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public Thread createExportThread(Handler handler, Context context)
	{
		return new Thread(new ReportMoneyExportTask(this,context));
	}
}
