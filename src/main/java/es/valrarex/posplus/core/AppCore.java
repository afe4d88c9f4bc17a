/*
 * Sets up the app's core services: it creates the storage directories, opens a DataManager with a
 * SessionStore over it, and stores the printer paper width. An initialized flag, backed by a
 * license check, decides readiness. startLoading starts the background database load.
 */
package es.valrarex.posplus.core;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data2.SessionStore;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.utils.LicenseManager;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.connection.PrintHelper;

import java.io.File;

public class AppCore {

    private Context context;

    private DataManager dataManager;
    private SessionStore store;

    private boolean initialized;
    private int dpi;

    public AppCore(Context context) {
        this.context = context;

        createDirectories();

        dataManager = new DataManager(context);
        store = new SessionStore(dataManager);

        dpi = 58;  // dpi al valor por defecto
        dpi = PrintHelper.getPaperWidth(context);

        // Starting true means isReady skips the license check until setActive or startLoading
        // changes the flag.
        initialized = true;
    }

    public void close() {
        dataManager.close();
    }

    /**
     * Passing false makes isReady fall back to a license check on each call.
     */
    public void setActive(Context context, boolean active) {
        if(active) {
            LicenseManager.clearLicensePrefs(context);
        }

        initialized = active;
    }

    /**
     * The background database load starts whatever the license check returns.
     */
    public void startLoading(Handler handler) {
        initialized = LicenseManager.checkLicense(context, handler);
        dataManager.loadDatabase(handler);
    }

    public boolean isReady(Context context) {
        return initialized || LicenseManager.checkLicense(context, null);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public int getDpi() {
        return dpi;
    }

    public SessionStore getStore() {
        return store;
    }

    /**
     * Unlike DataManager.createDirectories, temporary files are cleaned only when the pdf
     * directory already existed.
     */
    public void createDirectories() {
        File fileDir = new File(StoragePaths.getImgDir(context));
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File posDataDir = new File(StoragePaths.getPosDataDir(context));
        if (!posDataDir.exists()) {
            posDataDir.mkdirs();
        }

        File pdfDir = new File(StoragePaths.getPdfDir(context));
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        } else {
            // Eliminar ficheros temporales
            StoragePaths.cleanupTempFiles(context);
        }
    }


    /**
     * An empty cashbox list or a null first entry gives false; only the first entry's close date
     * is checked.
     */
    public boolean isFirstDocumentEmpty() {
        if (dataManager.getCashboxTable().getItems().size() > 0) {
            Product document= dataManager.getCashboxTable().getItems().get(0);

            if (document != null) {
                if (document.getCloseDate().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

}
