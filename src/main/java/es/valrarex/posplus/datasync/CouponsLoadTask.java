/*
 * Reloads the coupons listener from the coupons table and reports progress to a Handler. The list
 * is cleared and message 273 is sent, each row is added as a ProductDetail built in columns order,
 * and the list is marked active before message 274 is sent. A receiver of the second message
 * therefore sees the complete list.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.model.ProductDetail;

class CouponsLoadTask implements Runnable
{
    final CouponsDao coupons;
    final Handler handler;

    CouponsLoadTask(CouponsDao coupons, Handler handler)
    {
        this.coupons = coupons;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        Cursor c = coupons.database.query("coupons",
                coupons.columns,
                null,
                null, null,
                null, null);
        // The list is emptied before the first message is sent, so the start message always finds
        // it empty.
        coupons.listener.clear();
        // Tell the handler that loading has started
        Message msg = handler.obtainMessage();
        msg.what = 273;
        handler.sendMessage(msg);
        if(c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String[] values = new String[coupons.columns.length];
                for(int i=0;i<coupons.columns.length;i++){
                    values[i] = c.getString(c.getColumnIndex(coupons.columns[i]));
                }
                coupons.listener.addItem(new ProductDetail(values));
                c.moveToNext();
            }
        }
        coupons.listener.setActive(true);
        c.close();
        // Tell the handler that loading has finished
        msg = handler.obtainMessage();
        msg.what = 274;
        handler.sendMessage(msg);
    }
}
