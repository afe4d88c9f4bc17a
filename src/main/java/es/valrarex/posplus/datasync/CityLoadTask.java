/*
 * Reads every row of the city table and rebuilds the table object's in-memory city list from them,
 * on whatever thread runs it. CityTable.loadAsync starts it on a new thread, and the task uses
 * that object's database, columns and cities fields directly.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.model.Item;

class CityLoadTask implements Runnable {
    final CityTable dao;
    final Handler handler;

    CityLoadTask(CityTable dao, Handler handler) {
        this.dao = dao;
        this.handler = handler;
    }

    @Override
    public void run() {
        Cursor cursor = dao.database.query( "city", dao.columns, null, null, null, null, null );
        // The list is emptied before the 273 message goes out, and setActive(true) runs after the
        // last row and before the 274 message.
        dao.cities.clear();
        Message msg;
        msg = handler.obtainMessage();
        msg.what = 273;
        handler.sendMessage( msg );
        if ( cursor.getCount() > 0 ) {
            String[] values;
            cursor.moveToFirst();
            while ( !cursor.isAfterLast() ) {
                values = new String[ dao.columns.length ];
                for ( int i = 0; i < dao.columns.length; i++ ) {
                    // Each index is looked up by column name, so values[i] always lines up with
                    // dao.columns[i].
                    String value = cursor.getString( cursor.getColumnIndex( dao.columns[ i ] ) );
                    values[ i ] = value;
                }
                dao.cities.addItem( new Item( values ) );
                cursor.moveToNext();
            }
        }
        dao.cities.setActive( true );
        cursor.close();
        msg = handler.obtainMessage();
        msg.what = 274;
        handler.sendMessage( msg );
    }
}
