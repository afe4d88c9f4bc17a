/*
 * Rebuilds dao.reptypes from the reptype table: it clears the list, adds one Report per row built
 * from values in columns order, and then marks the list active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Report;

class ReptypeLoadTask implements Runnable
{
    final ReptypeTable dao;

    ReptypeLoadTask(ReptypeTable dao)
    {
        this.dao = dao;
    }

    @Override
    public void run()
    {
        // Reads every row with no sort order, so the list takes whatever order SQLite returns, and
        // the loader sends no notice when it has finished.
        Cursor c = dao.db.query("reptype",
                dao.columns,
                null, null, null, null, null);
        dao.reptypes.clear();
        if(c.getCount() > 0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Report rep;
                String[] rt = new String[dao.columns.length];
                for(int i=0;i<dao.columns.length;i++){
                    rt[i] = c.getString(c.getColumnIndex(dao.columns[i]));
                }
                rep = new Report(rt);
                dao.reptypes.addItem(rep);
                c.moveToNext();
            }
        }
        dao.reptypes.setActive(true);
        c.close();
    }
}
