/*
 * Rebuilds dao.customers from the customer table: it clears the list, adds one ShopInfo per row
 * built from values in columns order, and then marks the list active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.ShopInfo;

class CustomerLoadTask implements Runnable
{
    final CustomerTable dao;

    CustomerLoadTask(CustomerTable dao)
    {
        this.dao = dao;
    }

    @Override
    public void run()
    {
        // Runs wherever run() is called and sends no messages, so callers get no notice when it
        // has finished.
        Cursor c = dao.db.query("customer",dao.columns, null,
                null, null,
                null, null);
        dao.customers.clear();
        if(c.getCount() > 0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ShopInfo si;
                String[] cli = new String[dao.columns.length];
                for(int i=0;i<dao.columns.length;i++){
                    cli[i] = c.getString(c.getColumnIndex(dao.columns[i]));
                }
                si = new ShopInfo(cli);
                dao.customers.addItem(si);
                c.moveToNext();
            }
        }
        dao.customers.setActive(true);
        c.close();
    }
}
