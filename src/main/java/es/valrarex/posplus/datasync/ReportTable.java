/*
 * Gives the sync code access to the report table of an SQLite database. It offers insert, update
 * and delete of rows keyed on _id, a date-only update, daily and monthly sums of rtotal, and a
 * printable list of reports. Its background lookups each start a task on a new thread that fills a
 * caller's list and signals the handler. The package-visible database and columns fields are read
 * directly by those tasks and by ReportImportTask. columns fixes the order of values in every
 * String[] row passed in or out.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;

import es.valrarex.posplus.data2.AmountList;
import es.valrarex.posplus.data2.PromotionList;
import es.valrarex.posplus.model.Address;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.MoneyFormat;

public class ReportTable implements BackupTable {

    SQLiteDatabase database;
    /**
     * This order fixes the indexes in every row array: _id is at 0, rdate at 5, rtotal at 8 and
     * firma, the last, at 13.
     */
    String[] columns = {"_id", "idtype", "idcust", "idpaymeth", "rnum", "rdate", "rbase", "rtax", "rtotal", "rcomm", "ramrec",
            "ramgiv", "iduser", "firma"};

    PromotionList reports;

    public ReportTable(SQLiteDatabase database, PromotionList reports) {
        this.database = database;
        this.reports = reports;
    }

    /**
     * Copies every column except _id, so insert lets SQLite pick the key and update leaves it as
     * it is. values needs all 14 entries.
     */
    private ContentValues toValues(String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 1; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /**
     * Only rdate is put. updateDate therefore changes that one column of the row named by
     * values[0], and the other entries are ignored.
     */
    private ContentValues toDateValues( String[] values ) {
        ContentValues contentValues = new ContentValues();
        for ( int i = 1; i < columns.length; i++ ) {
            if ( columns[ i ].equals( "rdate" ) ) {
                contentValues.put( columns[ i ], values[ i ] );
            }
        }
        return contentValues;
    }

    public int deleteById(long id) {
        return database.delete("report", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The text after the last space of date is cut off, so "D 14:30:00" and "D" both give the
     * range "D 00:00:00" to "D 23:59:59". docTypes is placed inside IN (...) as written, so it has
     * to be a comma-separated list of type ids such as "1,2".
     */
    public double getDailyTotal( String date, String docTypes ) {
        String fecha1;
        String fecha2;
        if ( date.lastIndexOf( " " ) > 0 ) {
            date = date.substring( 0, date.lastIndexOf( " " ) );
        } else {
            date = date.substring( 0, date.length( ) );
        }
        fecha1 = date + " 00:00:00";
        fecha2 = date + " 23:59:59";
        //Ejecucion de transaccion en hilo de base de datos
        Cursor cursor = database.rawQuery( "SELECT SUM(rtotal) as SUMA_DAY FROM report WHERE idtype IN (" +
                docTypes + ") AND rdate BETWEEN ? AND ?", new String[] { fecha1, fecha2 } );
        int rowsCount = cursor.getCount( );
        double rc = 0;
        // SUM without GROUP BY returns a single row, so this loop adds one value.
        if ( rowsCount > 0 ) {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast( ) ) {
                double data = cursor.getDouble( cursor.getColumnIndex( "SUMA_DAY" ) );
                rc += data;
                cursor.moveToNext();
            }
        }
        cursor.close( );
        return rc;
    }

    public long insertRow(String[] values) {
        return database.insert("report", null, toValues(values));
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread( new ReportImportTask( this, context ) );
    }

    /**
     * The task appends to list from the new thread and sends 274 to handler when it has finished.
     */
    public void loadByTypeAndDateRange(Handler handler, ArrayList<Report2> list, int type, String fromDate, String toDate) {
        new Thread( new ReportByTypeDateRangeTask( this, handler, type, fromDate, toDate, list ) ).start();
    }

    public void loadByDateRange(Handler handler, ArrayList<Report2> list, String fromDate, String toDate) {
        new Thread( new ReportByDateRangeTask( this, handler, fromDate, toDate, list ) ).start();
    }

    /**
     * The last parameter is not used. Only date and filter reach ReportFilterTask.
     */
    public void loadFiltered( Handler handler, ArrayList<Report2> list, String date, String filter, String ignored ) {
        new Thread( new ReportFilterTask( this, date, filter, handler, list ) ).start();
    }

    /**
     * Lists reports of the given types with rdate after fecha into impresion, adding one Address
     * per report. Street holds getCurrentDate, city holds the reptype name plus "#: " and the
     * number, and postal code holds the amount. The amount is the smaller of getTotal and
     * getAmountReceived, so a total of 12.5 paid with 20 prints 12.5, formatted by
     * MoneyFormat.formatFiveDecimals.
     */
    public void printReports( AmountList impresion, String fecha, String docTypes ) {
        //Ejecucion de transaccion en hilo de base de datos
        Cursor cursor = database.rawQuery( "SELECT * FROM report ta " +
                "INNER JOIN reptype tb ON tb._id = ta.idtype " +
                " WHERE idtype IN (" + docTypes + ") AND " +
                "ta.rdate > ?", new String[] { String.valueOf( fecha ) } );
        if ( cursor.getCount( ) > 0 ) {
            String[] values;
            cursor.moveToFirst();
            while ( !cursor.isAfterLast( ) ) {
                values = new String[ columns.length ];
                for ( int i = 0; i < columns.length; i++ ) {
                    String value = cursor.getString( cursor.getColumnIndex( columns[ i ] ) );
                    values[ i ] = value;
                }
                // name comes from reptype through the join and is not part of columns.
                String tipo = cursor.getString( cursor.getColumnIndex( "name" ) );
                Report2 report = new Report2( values );
                double total = Math.min( Double.parseDouble( report.getTotal( ) ), Double.parseDouble( report.getAmountReceived( ) ) );
                String aux = "" + total;
                String data = MoneyFormat.formatFiveDecimals( aux );
                Address row = new Address();
                row.setStreet( report.getCurrentDate( ) );
                row.setCity( tipo + "#: " + report.getNumber() );
                row.setPostalCode( data );
                impresion.addItem( row );
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public int updateRow(String[] values) {
        return database.update("report", toValues(values), "_id = ?", new String[]{values[0]});
    }

    /**
     * Keeps date up to its last '-', so "Y-M-D" gives the range "Y-M-01 00:00:00" to "Y-M-31
     * 23:59:59". Because the comparison is on strings, day 31 bounds every month, shorter ones
     * included. A date with no '-' makes substring throw.
     */
    public double getMonthlyTotal( String date, String docTypes ) {
        String date1 = date.substring( 0, date.lastIndexOf( "-" ) );
        String date2 = date.substring( 0, date.lastIndexOf( "-" ) );
        date1 = date1 + "-01" + " 00:00:00";
        date2 = date2 + "-31" + " 23:59:59";
        //Ejecucion de transaccion en hilo de base de datos
        Cursor cursor = database.rawQuery( "SELECT SUM(rtotal) as SUMA_MES FROM report WHERE idtype IN (" +
                docTypes + ") AND rdate BETWEEN ? AND ?", new String[] { date1, date2 } );
        int rowsCount = cursor.getCount( );
        double rc = 0;
        if ( rowsCount > 0 ) {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast( ) ) {
                double data = cursor.getDouble( cursor.getColumnIndex( "SUMA_MES" ) );
                rc += data;
                cursor.moveToNext();
            }
        }
        cursor.close( );
        return rc;
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        // Returned unstarted, like the import thread.
        return new Thread( new ReportExporter( this, context ) );
    }

    @Override
    public void clear() {
        // Removes all reports and compacts the file. It then sets the report row in
        // sqlite_sequence to 0, so the next AUTOINCREMENT _id is 1.
        database.execSQL( "DELETE FROM report" );
        database.execSQL( "VACUUM" );
        database.execSQL( "UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='report';" );
    }

    public void refreshAsync( ) {
        // No handler is passed, so the caller gets no signal from this thread.
        new Thread( new ReportLoader( this ) ).start();
    }

    public void loadByTypeAndCustomer( Handler handler, ArrayList<Report2> list, String type, String customer ) {
        new Thread( new ReportByTypeCustomerTask( this, handler, type, customer, list ) ).start();
    }

    public int updateDate( String[] values ) {
        // Only rdate is written, via toDateValues, and the row is chosen by values[0].
        return database.update( "report", toDateValues( values ), "_id = ?", new String[] { values[ 0 ] } );
    }
}
