package es.valrarex.posplus.data;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.R;
import androidx.multidex.MultiDex;

/**
 * Loads the main lists from the database on a worker thread and waits until they are ready. It
 * opens the progress window with message 273, carrying the loading text under the key "TEXT", and
 * starts fourteen dao loads. It then polls the matching lists every 300 ms and sends 274 once all
 * fourteen report active.
 */
class LoadTask implements Runnable {

    final DataManager dataManager;
    final Handler handler;

    LoadTask(DataManager dataManager, Handler handler) {
        this.dataManager = dataManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Abrir ventana de progreso
        Message msg = handler.obtainMessage();
        msg.what = 273;
        msg.getData().putString("TEXT", dataManager.context.getResources().getString(R.string.dialog_message_loading_from_database));
        handler.sendMessage(msg);

        // Below API 19, MultiDex is installed before any data is loaded.
        if (Build.VERSION.SDK_INT < 19) {
            MultiDex.install(dataManager.context);
        }

        // Cargar los datos
        dataManager.customerDao.loadCustomers();
        // Whatever these calls do, the poll loop below is what decides when loading is done.
        dataManager.typeVatDao.loadAsync();
        dataManager.taxDao.loadAsync();
        dataManager.categoryDao.loadAll();
        dataManager.itemDao.loadItems();
        dataManager.imgFileDao.loadAsync();
        dataManager.couponDao.reloadAsync();
        dataManager.reptypeDao.loadReptypes();
        dataManager.paymentMethodDao.reload();
        dataManager.userDao.loadUsers();
        dataManager.enterpriseDao.loadEnterprises();
        dataManager.cashboxDao.loadLatestAsync();
        dataManager.reportDao.refreshAsync();
        dataManager.reminderDao.loadAll();

        // Fourteen is the number of lists checked below; adding a check without raising this ends
        // the wait before every list is ready, and raising this without a check keeps the loop
        // from ending.
        dataManager.readyThreshold = 14;
        // Reset so a repeated load waits again instead of ending at once.
        dataManager.loaded = false;

        // Esperar hasta que todas las listas esten cargadas
        while(!dataManager.loaded) {
            // Counting restarts from zero each pass, so every list must report active in the same
            // pass; the wait has no time limit.
            int numLoaded = 0;

            if(dataManager.customerTable.getActive()) numLoaded++;
            if(dataManager.typeVatTable.getActive()) numLoaded++;
            if(dataManager.taxTable.getActive()) numLoaded++;
            if(dataManager.categoryTable.getActive()) numLoaded++;
            if(dataManager.itemTable.getActive()) numLoaded++;
            if(dataManager.imgFileTable.getActive()) numLoaded++;
            if(dataManager.couponTable.getActive()) numLoaded++;
            if(dataManager.reptypeTable.getActive()) numLoaded++;
            if(dataManager.paymentMethodTable.getActive()) numLoaded++;
            if(dataManager.userTable.getActive()) numLoaded++;
            if(dataManager.enterpriseTable.getActive()) numLoaded++;
            if(dataManager.cashboxTable.getActive()) numLoaded++;

            // Filled by reportDao.
            if(dataManager.reportTable.getActive()) numLoaded++;
            if(dataManager.reminderTable.getActive()) numLoaded++;

            // continue jumps to the loop test, which now sees loaded as true and leaves without
            // sleeping.
            if (numLoaded >= dataManager.readyThreshold) {
                dataManager.loaded = true;
                continue;
            }

            try {
                Thread.sleep(300);
            } catch (Exception e) {}
        }

        // Cerrar ventana de progreso
        msg = handler.obtainMessage();
        msg.what = 274;
        handler.sendMessage(msg);
    }
}
