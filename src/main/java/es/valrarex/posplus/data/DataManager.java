/*
 * Owns the local SQLite database and, for each of 25 data sets, an in-memory list plus a dao built
 * over that list and the shared database. The tables collection gathers every list so close can
 * clear them. The syncJobs collection gathers every dao in a fixed order that DefaultDataTask,
 * ExportTask and ImportTask walk when clearing, exporting and importing. The long-running work is
 * started on new threads by loadDatabase, initDefaultData, exportBackup and importData, which
 * return at once and report back through the caller's Handler. The tasks read and set the
 * package-private fields directly.
 */
package es.valrarex.posplus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.data2.Clearable;
import es.valrarex.posplus.data2.CouponList;
import es.valrarex.posplus.data2.CustomerList;
import es.valrarex.posplus.data2.CardList;
import es.valrarex.posplus.data2.DiscountList;
import es.valrarex.posplus.data2.EntryList;
import es.valrarex.posplus.data2.FamilyList;
import es.valrarex.posplus.data2.HierarchyList;
import es.valrarex.posplus.data2.InvoiceList;
import es.valrarex.posplus.data2.ItemCatalog;
import es.valrarex.posplus.data2.LogList;
import es.valrarex.posplus.data2.MessageList;
import es.valrarex.posplus.data2.NoteList;
import es.valrarex.posplus.data2.OperatorList;
import es.valrarex.posplus.data2.PaymentList;
import es.valrarex.posplus.data2.ProductLineList;
import es.valrarex.posplus.data2.ProductList;
import es.valrarex.posplus.data2.PromotionList;
import es.valrarex.posplus.data2.ReceiptList;
import es.valrarex.posplus.data2.RecentList;
import es.valrarex.posplus.data2.ShiftList;
import es.valrarex.posplus.data2.TableList;
import es.valrarex.posplus.data2.TaxList;
import es.valrarex.posplus.data2.UserList;
import es.valrarex.posplus.data2.VoucherList;
import es.valrarex.posplus.datasync.BackupTable;
import es.valrarex.posplus.datasync.BusinessTable;
import es.valrarex.posplus.datasync.CashboxTable;
import es.valrarex.posplus.datasync.CategoryTable;
import es.valrarex.posplus.datasync.CboxMoneyTable;
import es.valrarex.posplus.datasync.CityTable;
import es.valrarex.posplus.datasync.CountryTable;
import es.valrarex.posplus.datasync.CouponsDao;
import es.valrarex.posplus.datasync.CustomerTable;
import es.valrarex.posplus.datasync.EnterpriseTable;
import es.valrarex.posplus.datasync.ImgFileDao;
import es.valrarex.posplus.datasync.IncidenceDao;
import es.valrarex.posplus.datasync.ItemTable;
import es.valrarex.posplus.datasync.PaymentMethodTable;
import es.valrarex.posplus.datasync.ProviderInvoiceItemTable;
import es.valrarex.posplus.datasync.ProviderInvoicePaidTable;
import es.valrarex.posplus.datasync.ProviderInvoiceTable;
import es.valrarex.posplus.datasync.RepItemStore;
import es.valrarex.posplus.datasync.ReportMoneyDao;
import es.valrarex.posplus.datasync.ReportTable;
import es.valrarex.posplus.datasync.ReminderTable;
import es.valrarex.posplus.datasync.ReptypeTable;
import es.valrarex.posplus.datasync.StateTable;
import es.valrarex.posplus.datasync.TaxDao;
import es.valrarex.posplus.datasync.TypeVatDao;
import es.valrarex.posplus.datasync.UserTable;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

public class DataManager {

    /**
     * Read by LoadTask for its loading message text.
     */
    Context context;

    /**
     * Package-private so ExportTask can write this helper's version into the backup header.
     */
    DatabaseHelper dbHelper;
    /**
     * Opened once in the constructor and passed to every dao; close shuts it.
     */
    private SQLiteDatabase database;

    /**
     * A list missing from here keeps its data after close, since close clears only what this
     * holds.
     */
    private ArrayList<Clearable> tables;
    /**
     * Filled once in the constructor with all 25 daos; ExportTask exports in this order one at a
     * time, and ImportTask starts imports in this order, four at a time.
     */
    ArrayList<BackupTable> syncJobs;

    /**
     * The fourteen package-private lists are the ones LoadTask polls through getActive; several
     * field names differ from their list types, such as customerTable holding a PaymentList.
     */
    PaymentList customerTable;
    private VoucherList businessTable;
    DiscountList typeVatTable;
    private UserList cityTable;
    private ItemCatalog stateTable;
    EntryList taxTable;
    HierarchyList categoryTable;
    CustomerList imgFileTable;
    ShiftList itemTable;
    TaxList couponTable;
    ProductLineList reptypeTable;
    CardList paymentMethodTable;
    ProductList userTable;
    CouponList enterpriseTable;
    RecentList cashboxTable;
    private OperatorList countryTable;
    PromotionList reportTable;
    private ArticleGroupList repItemTable;
    private LogList incidenceTable;
    private FamilyList reportMoneyTable;
    private ReceiptList cboxMoneyTable;
    private TableList providerInvoiceTable;
    private NoteList providerInvoiceItemTable;
    private MessageList providerInvoicePaidTable;
    InvoiceList reminderTable;


    /**
     * The fourteen package-private daos are exactly those LoadTask loads; DefaultDataTask inserts
     * through eight of them.
     */
    CustomerTable customerDao;
    private BusinessTable businessDao;
    TypeVatDao typeVatDao;
    private CityTable cityDao;
    private StateTable stateDao;
    TaxDao taxDao;
    CategoryTable categoryDao;
    ImgFileDao imgFileDao;
    ItemTable itemDao;
    CouponsDao couponDao;
    ReptypeTable reptypeDao;
    PaymentMethodTable paymentMethodDao;
    UserTable userDao;
    EnterpriseTable enterpriseDao;
    CashboxTable cashboxDao;
    private CountryTable countryDao;
    ReportTable reportDao;
    private RepItemStore repItemDao;
    private IncidenceDao incidenceDao;
    private ReportMoneyDao reportMoneyDao;
    private CboxMoneyTable cboxMoneyDao;
    private ProviderInvoiceTable providerInvoiceDao;
    private ProviderInvoiceItemTable providerInvoiceItemDao;
    private ProviderInvoicePaidTable providerInvoicePaidDao;
    ReminderTable reminderDao;

    /**
     * Number of active lists LoadTask needs before it ends its wait.
     */
    int readyThreshold;
    /**
     * Reset to false and polled by LoadTask on its own thread; it turns true when a load's wait
     * ends.
     */
    boolean loaded = false;

    public DataManager(Context ctx) {
        context = ctx;

        // The helper comes from DatabaseHelper.getInstance, and its writable database is fetched
        // once and kept for the life of this DataManager.
        dbHelper = DatabaseHelper.getInstance(ctx);
        // Must be open before any dao is built, since each dao receives this database in its
        // constructor.
        database = dbHelper.getWritableDatabase();

        tables = new ArrayList<Clearable>();
        syncJobs = new ArrayList<BackupTable>();

        // Each list is added to tables as soon as it is built, so close clears all 25.
        customerTable = new PaymentList();
        tables.add(customerTable);
        businessTable = new VoucherList();
        tables.add(businessTable);
        typeVatTable = new DiscountList();
        tables.add(typeVatTable);
        cityTable = new UserList();
        tables.add(cityTable);
        stateTable = new ItemCatalog();
        tables.add(stateTable);
        taxTable = new EntryList();
        tables.add(taxTable);
        categoryTable = new HierarchyList();
        tables.add(categoryTable);
        imgFileTable = new CustomerList();
        tables.add(imgFileTable);
        itemTable = new ShiftList();
        tables.add(itemTable);
        couponTable = new TaxList();
        tables.add(couponTable);
        reptypeTable = new ProductLineList();
        tables.add(reptypeTable);
        paymentMethodTable = new CardList();
        tables.add(paymentMethodTable);
        userTable = new ProductList();
        tables.add(userTable);
        enterpriseTable = new CouponList();
        tables.add(enterpriseTable);
        cashboxTable = new RecentList();
        tables.add(cashboxTable);
        countryTable = new OperatorList();
        tables.add(countryTable);
        reportTable = new PromotionList();
        tables.add(reportTable);
        repItemTable = new ArticleGroupList();
        tables.add(repItemTable);
        incidenceTable = new LogList();
        tables.add(incidenceTable);
        reportMoneyTable = new FamilyList();
        tables.add(reportMoneyTable);
        cboxMoneyTable = new ReceiptList();
        tables.add(cboxMoneyTable);
        providerInvoiceTable = new TableList();
        tables.add(providerInvoiceTable);
        providerInvoiceItemTable = new NoteList();
        tables.add(providerInvoiceItemTable);
        providerInvoicePaidTable = new MessageList();
        tables.add(providerInvoicePaidTable);
        reminderTable = new InvoiceList();
        tables.add(reminderTable);



        // The lists must exist before this point, since each dao is bound to one. Fields pair by
        // prefix, such as customerDao with customerTable, except reportDao, which is bound to
        // reportTable.
        customerDao = new CustomerTable(database, customerTable);
        businessDao = new BusinessTable(database, businessTable);
        typeVatDao = new TypeVatDao(database, typeVatTable);
        cityDao = new CityTable(database, cityTable);
        stateDao = new StateTable(database, stateTable);
        taxDao = new TaxDao(database, taxTable);
        categoryDao = new CategoryTable(database, categoryTable);
        imgFileDao = new ImgFileDao(database, imgFileTable);
        itemDao = new ItemTable(database, itemTable);
        couponDao = new CouponsDao(database, couponTable);
        reptypeDao = new ReptypeTable(database, reptypeTable);
        paymentMethodDao = new PaymentMethodTable(database, paymentMethodTable);
        userDao = new UserTable(database, userTable);
        enterpriseDao = new EnterpriseTable(database, enterpriseTable);
        cashboxDao = new CashboxTable(database, cashboxTable);
        countryDao = new CountryTable(database, countryTable);
        reportDao = new ReportTable(database, reportTable);
        repItemDao = new RepItemStore(database, repItemTable);
        incidenceDao = new IncidenceDao(database, incidenceTable);
        reportMoneyDao = new ReportMoneyDao(database, reportMoneyTable);
        cboxMoneyDao = new CboxMoneyTable(database, cboxMoneyTable);
        providerInvoiceDao = new ProviderInvoiceTable(database, providerInvoiceTable);
        providerInvoiceItemDao = new ProviderInvoiceItemTable(database, providerInvoiceItemTable);
        providerInvoicePaidDao = new ProviderInvoicePaidTable(database, providerInvoicePaidTable);
        // No dao gets the Context here; those tasks pass it later when ExportTask or ImportTask
        // calls createExportThread or createImportThread.
        reminderDao = new ReminderTable(database, reminderTable);


        // This order is used for clearing in DefaultDataTask and ImportTask and for exporting and
        // importing; a dao not added here is left out of resets and backups.
        syncJobs.add(businessDao);
        syncJobs.add(cashboxDao);
        syncJobs.add(categoryDao);
        syncJobs.add(cityDao);
        syncJobs.add(countryDao);
        syncJobs.add(couponDao);
        syncJobs.add(customerDao);
        syncJobs.add(enterpriseDao);
        syncJobs.add(imgFileDao);
        syncJobs.add(itemDao);
        syncJobs.add(paymentMethodDao);
        syncJobs.add(reportDao);
        syncJobs.add(repItemDao);
        syncJobs.add(reptypeDao);
        syncJobs.add(stateDao);
        syncJobs.add(taxDao);
        syncJobs.add(typeVatDao);
        syncJobs.add(userDao);
        syncJobs.add(incidenceDao);
        syncJobs.add(reportMoneyDao);
        syncJobs.add(cboxMoneyDao);
        syncJobs.add(providerInvoiceDao);
        syncJobs.add(providerInvoiceItemDao);
        syncJobs.add(providerInvoicePaidDao);
        syncJobs.add(reminderDao);

        // Stays zero until LoadTask sets its own value when a load starts.
        readyThreshold = 0;
    }

    /**
     * Each list getter returns the field itself, so callers share the very list instance the
     * matching dao was built with.
     */
    public EntryList getTaxTable() {
        return taxTable;
    }

    public UserList getCityTable() {
        return cityTable;
    }

    public OperatorList getCountryTable() {
        return countryTable;
    }

    public TaxList getCouponTable() {
        return couponTable;
    }

    public PaymentList getCustomerTable() {
        return customerTable;
    }

    public CouponList getEnterpriseTable() {
        return enterpriseTable;
    }

    public CustomerList getImgFileTable() {
        return imgFileTable;
    }

    public ShiftList getItemTable() {
        return itemTable;
    }

    public CardList getPaymentMethodTable() {
        return paymentMethodTable;
    }

    public ProductLineList getReptypeTable() {
        return reptypeTable;
    }

    /**
     * Returns reportTable, the list reportDao is bound to.
     */
    public PromotionList getReportTable() {
        return reportTable;
    }

    public ItemCatalog getStateTable() {
        return stateTable;
    }

    public HierarchyList getCategoryTable() {
        return categoryTable;
    }

    public DiscountList getTypeVatTable() {
        return typeVatTable;
    }

    public ProductList getUserTable() {
        return userTable;
    }

    /**
     * Lists are cleared before the database and its helper close; the daos keep the closed
     * database, so a new DataManager is needed afterwards.
     */
    public void close() {
        for(Clearable table : tables) {
            table.clear();
        }
        database.close();
        dbHelper.close();
    }

    /**
     * Unlike AppCore.createDirectories, this cleans temporary files every time, even when the pdf
     * directory was just created.
     */
    public void createDirectories(Context ctx) {
        File fileDir = new File(StoragePaths.getImgDir(ctx));
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File posDataDir = new File(StoragePaths.getPosDataDir(ctx));
        if (!posDataDir.exists()) {
            posDataDir.mkdirs();
        }

        File pdfDir = new File(StoragePaths.getPdfDir(ctx));
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        // Eliminar ficheros temporales
        StoragePaths.cleanupTempFiles(ctx);
    }

    /**
     * Returns at once; LoadTask runs on a new thread and its messages reach the handler on the
     * handler's own thread.
     */
    public void loadDatabase(Handler handler) {
        new Thread(new LoadTask(this, handler)).start();
    }

    /**
     * Runs DefaultDataTask on a new thread; it clears every table in syncJobs before inserting the
     * defaults.
     */
    public void initDefaultData(Handler handler, Context ctx) {
        new Thread(new DefaultDataTask(this, handler, ctx)).start();
    }

    /**
     * name is the zip file ExportTask writes and then shares.
     */
    public void exportBackup(Handler handler, Context ctx, String name) {
        new Thread(new ExportTask(this, handler, ctx, name)).start();
    }

    /**
     * name is the path of the zip to restore; ImportTask takes it before the context, unlike
     * ExportTask.
     */
    public void importData(Handler handler, Context ctx, String name) {
        new Thread(new ImportTask(this, handler, name, ctx)).start();
    }

    /**
     * Getters cover most daos, but the three provider invoice daos are reachable only through
     * syncJobs.
     */
    public BusinessTable getBusinessDao() {
        return businessDao;
    }

    public CashboxTable getCashboxDao() {
        return cashboxDao;
    }

    public CboxMoneyTable getCboxMoneyDao() {
        return cboxMoneyDao;
    }

    public CategoryTable getCategoryDao() {
        return categoryDao;
    }

    public CityTable getCityDao() {
        return cityDao;
    }

    public CountryTable getCountryDao() {
        return countryDao;
    }

    public CouponsDao getCouponDao() {
        return couponDao;
    }

    public CustomerTable getCustomerDao() {
        return customerDao;
    }

    public EnterpriseTable getEnterpriseDao() {
        return enterpriseDao;
    }

    public ImgFileDao getImgFileDao() {
        return imgFileDao;
    }

    public IncidenceDao getIncidenceDao() {
        return incidenceDao;
    }

    public ItemTable getItemDao() {
        return itemDao;
    }

    public InvoiceList getReminderTable() {
        return reminderTable;
    }

    public PaymentMethodTable getPaymentMethodDao() {
        return paymentMethodDao;
    }

    public ReminderTable getReminderDao() {
        return reminderDao;
    }

    public RepItemStore getRepItemDao() {
        return repItemDao;
    }

    public ReportMoneyDao getReportMoneyDao() {
        return reportMoneyDao;
    }

    public ReportTable getReportDao() {
        return reportDao;
    }

    public ReptypeTable getReptypeDao() {
        return reptypeDao;
    }

    public StateTable getStateDao() {
        return stateDao;
    }

    public TaxDao getTaxDao() {
        return taxDao;
    }

    public TypeVatDao getTypeVatDao() {
        return typeVatDao;
    }

    public UserTable getUserDao() {
        return userDao;
    }

    public VoucherList getBusinessTable() {
        return businessTable;
    }

    /**
     * AppCore.isFirstDocumentEmpty reads the first entry of this list.
     */
    public RecentList getCashboxTable() {
        return cashboxTable;
    }
}
