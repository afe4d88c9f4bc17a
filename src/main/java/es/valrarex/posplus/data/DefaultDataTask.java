package es.valrarex.posplus.data;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.R;
import es.valrarex.posplus.datasync.BackupTable;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.StoragePaths;

/**
 * Resets the app to its default data on a worker thread: it rebuilds the directories, deletes
 * images and sales files, and clears every table in syncJobs. It then inserts default report
 * types, payment methods, a user, tax-code labels, a company, a shop customer, taxes and a
 * category. Progress starts with message 273 and ends with 274, the same codes LoadTask uses.
 */
class DefaultDataTask implements Runnable {

    final DataManager dataManager;
    final Handler handler;
    final Context context;

    DefaultDataTask(DataManager dataManager, Handler handler, Context context) {
        this.dataManager = dataManager;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // Sent before any deletion, so the progress window is up during the whole reset.
        handler.sendEmptyMessage(273);

        // Crear los directorios
        dataManager.createDirectories(context);

        // Eliminar las imagenes existentes en el directorio IMG
        StoragePaths.clearImages(context);

        // Eliminar ficheros de info de venta
        StoragePaths.deleteSalesInfo(context);

        // Truncar las tablas de datos POS+
        for (BackupTable syncDao : dataManager.syncJobs) {
            // Clearing comes before the inserts so the defaults are not added on top of old rows.
            syncDao.clear();
        }

        boolean success;

        // Recrear tipos de report por defecto
        Report receiptReport = new Report("-1", context.getString(R.string.reptype_receipt), "0", "1", "1", "1", "1");
        // An insert counts as done when the dao returns a value above zero.
        success = dataManager.reptypeDao.insert(receiptReport.toArray()) > 0;
        Report invoiceReport = new Report("-1", context.getString(R.string.reptype_invoice), "0", "0", "1", "1", "0");
        // Because success is tested first, once any insert fails the later ones in the chain are
        // not run at all; only the first tax-code insert, which puts its call before success, runs
        // regardless.
        success = success && dataManager.reptypeDao.insert(invoiceReport.toArray()) > 0;
        Report budgetReport = new Report("-1", context.getString(R.string.reptype_budget), "0", "0", "0", "0", "0");
        success = success && dataManager.reptypeDao.insert(budgetReport.toArray()) > 0;
        Report orderReport = new Report("-1", context.getString(R.string.reptype_order), "0", "0", "0", "1", "0");
        success = success && dataManager.reptypeDao.insert(orderReport.toArray()) > 0;

        // Recrear payment methods default
        PaymentMethod cashMethod = new PaymentMethod("-1", context.getString(R.string.paymeth_cash), "", "1");
        success = success && dataManager.paymentMethodDao.insert(cashMethod.toArray()) > 0;
        PaymentMethod creditCardMethod = new PaymentMethod("-1", context.getString(R.string.paymeth_creditcard), "", "0");
        success = success && dataManager.paymentMethodDao.insert(creditCardMethod.toArray()) > 0;
        PaymentMethod checkMethod = new PaymentMethod("-1", context.getString(R.string.paymeth_check), "", "0");
        success = success && dataManager.paymentMethodDao.insert(checkMethod.toArray()) > 0;

        // Recrear Usuario DEFAULT
        User defUser = new User("1", "", "", "", "", String.valueOf(240), "");
        // Unlike the other defaults, the user is inserted with its given id "1" rather than "-1",
        // through insertUserWithId.
        success = success && dataManager.userDao.insertUserWithId(defUser.toArray()) > 0;

        // Recrear tax codes default (el primero se inserta siempre)
        success = dataManager.typeVatDao.insert(new Option("-1", "CIF").toArray()) > 0 && success;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "NIF").toArray()) > 0;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "VAT Reg No").toArray()) > 0;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "TIN").toArray()) > 0;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "RUC").toArray()) > 0;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "VAT TIN").toArray()) > 0;
        success = success && dataManager.typeVatDao.insert(new Option("-1", "IVA").toArray()) > 0;

        // Recrear company default
        CompanyInfo comp = new CompanyInfo();
        // The company is inserted with code "1" and every other field as CompanyInfo's constructor
        // leaves it.
        comp.setCode(String.valueOf(1));
        success = success && dataManager.enterpriseDao.insert(comp.toArray()) > 0;

        // Recrear shop default
        ShopInfo shop = new ShopInfo();
        shop.setName(context.getString(R.string.customer_default_name));
        // The default shop goes through customerDao, named from a resource string.
        success = success && dataManager.customerDao.insert(shop.toArray()) > 0;

        // Recrear taxes default
        String taxPrefix = context.getString(R.string.label_tax_2);
        // Each tax name is the resource prefix plus the rate, so a prefix "P" gives "P 21", "P 10"
        // and "P 4".
        success = success && dataManager.taxDao.insert(new Discount("-1", taxPrefix + " 21", "21", "1", "5.2").toArray()) > 0;
        success = success && dataManager.taxDao.insert(new Discount("-1", taxPrefix + " 10", "10", "0", "1.4").toArray()) > 0;
        success = success && dataManager.taxDao.insert(new Discount("-1", taxPrefix + " 4", "4", "0", "0.5").toArray()) > 0;

        // Recrear categoria por defecto
        Category category = new Category("-1", "0", context.getString(R.string.category_default));
        // This insert uses >= 0, so a zero result also counts as success, unlike every insert
        // above.
        success = success && dataManager.categoryDao.insert(category.toArray()) >= 0;

        // Cerrar dialog con barra de progreso indefinida
        handler.sendEmptyMessage(274);
    }
}
