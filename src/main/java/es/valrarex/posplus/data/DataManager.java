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

/**
 * Owns the shared writable database, one in-memory list per data set and one dao bound to each
 * list. tables holds every list so close can clear them; syncJobs orders the daos for export,
 * import and reset.
 */
public class DataManager {

    Context context;

    DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    private ArrayList<Clearable> tables;
    ArrayList<BackupTable> syncJobs;

    PaymentList seriesTable;
    private VoucherList documentTable;
    DiscountList taxTable;
    private UserList customerTable;
    private ItemCatalog productTable;
    EntryList supplierTable;
    HierarchyList employeeTable;
    CustomerList shopTable;
    ShiftList orderTable;
    TaxList clientTable;
    ProductLineList lineTable;
    CardList paymentTable;
    ProductList budgetTable;
    CouponList companyTable;
    RecentList printerTable;
    private OperatorList reportTable;
    PromotionList promotionTable;
    private ArticleGroupList discountTable;
    private LogList floorTable;
    private FamilyList waiterTable;
    private ReceiptList counterTable;
    private TableList stockTable;
    private NoteList unitTable;
    private MessageList languageTable;
    InvoiceList receiptTable;


    CustomerTable seriesDao;
    private BusinessTable documentDao;
    TypeVatDao taxDao;
    private CityTable customerDao;
    private StateTable productDao;
    TaxDao supplierDao;
    CategoryTable employeeDao;
    ImgFileDao shopDao;
    ItemTable orderDao;
    CouponsDao clientDao;
    ReptypeTable lineDao;
    PaymentMethodTable paymentDao;
    UserTable budgetDao;
    EnterpriseTable companyDao;
    CashboxTable printerDao;
    private CountryTable reportDao;
    ReportTable currencyDao;
    private RepItemStore discountDao;
    private IncidenceDao floorDao;
    private ReportMoneyDao waiterDao;
    private CboxMoneyTable counterDao;
    private ProviderInvoiceTable stockDao;
    private ProviderInvoiceItemTable unitDao;
    private ProviderInvoicePaidTable languageDao;
    ReminderTable receiptDao;

    /**
     * Number of lists LoadTask waits for; 0 until LoadTask sets it.
     */
    int readyThreshold;
    /**
     * Set from LoadTask's thread once enough lists report active.
     */
    boolean loaded = false;

    public DataManager(Context ctx) {
        context = ctx;

        // One DatabaseHelper instance; the database opened here is shared by every dao below.
        dbHelper = DatabaseHelper.getInstance(ctx);
        database = dbHelper.getWritableDatabase();

        tables = new ArrayList<Clearable>();
        syncJobs = new ArrayList<BackupTable>();

        // Each list is added to tables as it is created; a list left out is not cleared by close.
        seriesTable = new PaymentList();
        tables.add(seriesTable);
        documentTable = new VoucherList();
        tables.add(documentTable);
        taxTable = new DiscountList();
        tables.add(taxTable);
        customerTable = new UserList();
        tables.add(customerTable);
        productTable = new ItemCatalog();
        tables.add(productTable);
        supplierTable = new EntryList();
        tables.add(supplierTable);
        employeeTable = new HierarchyList();
        tables.add(employeeTable);
        shopTable = new CustomerList();
        tables.add(shopTable);
        orderTable = new ShiftList();
        tables.add(orderTable);
        clientTable = new TaxList();
        tables.add(clientTable);
        lineTable = new ProductLineList();
        tables.add(lineTable);
        paymentTable = new CardList();
        tables.add(paymentTable);
        budgetTable = new ProductList();
        tables.add(budgetTable);
        companyTable = new CouponList();
        tables.add(companyTable);
        printerTable = new RecentList();
        tables.add(printerTable);
        reportTable = new OperatorList();
        tables.add(reportTable);
        promotionTable = new PromotionList();
        tables.add(promotionTable);
        discountTable = new ArticleGroupList();
        tables.add(discountTable);
        floorTable = new LogList();
        tables.add(floorTable);
        waiterTable = new FamilyList();
        tables.add(waiterTable);
        counterTable = new ReceiptList();
        tables.add(counterTable);
        stockTable = new TableList();
        tables.add(stockTable);
        unitTable = new NoteList();
        tables.add(unitTable);
        languageTable = new MessageList();
        tables.add(languageTable);
        receiptTable = new InvoiceList();
        tables.add(receiptTable);



        // The lists must exist before this point, since each dao is bound to one. Fields pair by
        // prefix, such as seriesDao with seriesTable, except currencyDao, which is bound to
        // promotionTable.
        seriesDao = new CustomerTable(database, seriesTable);
        documentDao = new BusinessTable(database, documentTable);
        taxDao = new TypeVatDao(database, taxTable);
        customerDao = new CityTable(database, customerTable);
        productDao = new StateTable(database, productTable);
        supplierDao = new TaxDao(database, supplierTable);
        employeeDao = new CategoryTable(database, employeeTable);
        shopDao = new ImgFileDao(database, shopTable);
        orderDao = new ItemTable(database, orderTable);
        clientDao = new CouponsDao(database, clientTable);
        lineDao = new ReptypeTable(database, lineTable);
        paymentDao = new PaymentMethodTable(database, paymentTable);
        budgetDao = new UserTable(database, budgetTable);
        companyDao = new EnterpriseTable(database, companyTable);
        printerDao = new CashboxTable(database, printerTable);
        reportDao = new CountryTable(database, reportTable);
        currencyDao = new ReportTable(database, promotionTable);
        discountDao = new RepItemStore(database, discountTable);
        floorDao = new IncidenceDao(database, floorTable);
        waiterDao = new ReportMoneyDao(database, waiterTable);
        counterDao = new CboxMoneyTable(database, counterTable);
        stockDao = new ProviderInvoiceTable(database, stockTable);
        unitDao = new ProviderInvoiceItemTable(database, unitTable);
        languageDao = new ProviderInvoicePaidTable(database, languageTable);
        receiptDao = new ReminderTable(database, receiptTable);


        // Order matters: ExportTask exports in this order one at a time, ImportTask starts imports
        // in it, and DefaultDataTask clears in it. All 25 daos are listed; a dao missing here is
        // never exported, imported or cleared.
        syncJobs.add(documentDao);
        syncJobs.add(printerDao);
        syncJobs.add(employeeDao);
        syncJobs.add(customerDao);
        syncJobs.add(reportDao);
        syncJobs.add(clientDao);
        syncJobs.add(seriesDao);
        syncJobs.add(companyDao);
        syncJobs.add(shopDao);
        syncJobs.add(orderDao);
        syncJobs.add(paymentDao);
        syncJobs.add(currencyDao);
        syncJobs.add(discountDao);
        syncJobs.add(lineDao);
        syncJobs.add(productDao);
        syncJobs.add(supplierDao);
        syncJobs.add(taxDao);
        syncJobs.add(budgetDao);
        syncJobs.add(floorDao);
        syncJobs.add(waiterDao);
        syncJobs.add(counterDao);
        syncJobs.add(stockDao);
        syncJobs.add(unitDao);
        syncJobs.add(languageDao);
        syncJobs.add(receiptDao);

        readyThreshold = 0;
    }

    public EntryList getSupplierTable() {
        return supplierTable;
    }

    public UserList getCustomerTable() {
        return customerTable;
    }

    public OperatorList getReportTable() {
        return reportTable;
    }

    public TaxList getClientTable() {
        return clientTable;
    }

    public PaymentList getSeriesTable() {
        return seriesTable;
    }

    public CouponList getCompanyTable() {
        return companyTable;
    }

    public CustomerList getShopTable() {
        return shopTable;
    }

    public ShiftList getOrderTable() {
        return orderTable;
    }

    public CardList getPaymentTable() {
        return paymentTable;
    }

    public ProductLineList getLineTable() {
        return lineTable;
    }

    /**
     * Returns promotionTable, the list currencyDao is bound to.
     */
    public PromotionList getCurrencyTable() {
        return promotionTable;
    }

    public ItemCatalog getProductTable() {
        return productTable;
    }

    public HierarchyList getEmployeeTable() {
        return employeeTable;
    }

    public DiscountList getTaxTable() {
        return taxTable;
    }

    public ProductList getBudgetTable() {
        return budgetTable;
    }

    /**
     * Lists are cleared before the database and helper close. The daos keep their reference to the
     * closed database, so this manager is not usable afterwards.
     */
    public void close() {
        for(Clearable table : tables) {
            table.clear();
        }
        database.close();
        dbHelper.close();
    }

    /**
     * Unlike AppCore.createDirectories, temp files are cleaned every time, even when the pdf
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
     * Each of these starts a new thread and returns at once; progress is reported only through
     * handler messages.
     */
    public void loadDatabase(Handler handler) {
        new Thread(new LoadTask(this, handler)).start();
    }

    public void initDefaultData(Handler handler, Context ctx) {
        new Thread(new DefaultDataTask(this, handler, ctx)).start();
    }

    public void exportBackup(Handler handler, Context ctx, String name) {
        new Thread(new ExportTask(this, handler, ctx, name)).start();
    }

    /**
     * ImportTask takes the name before the context, unlike the other tasks.
     */
    public void importData(Handler handler, Context ctx, String name) {
        new Thread(new ImportTask(this, handler, name, ctx)).start();
    }

    public BusinessTable getDocumentDao() {
        return documentDao;
    }

    public CashboxTable getPrinterDao() {
        return printerDao;
    }

    public CboxMoneyTable getCounterDao() {
        return counterDao;
    }

    public CategoryTable getEmployeeDao() {
        return employeeDao;
    }

    public CityTable getCustomerDao() {
        return customerDao;
    }

    public CountryTable getReportDao() {
        return reportDao;
    }

    public CouponsDao getClientDao() {
        return clientDao;
    }

    public CustomerTable getSeriesDao() {
        return seriesDao;
    }

    public EnterpriseTable getCompanyDao() {
        return companyDao;
    }

    public ImgFileDao getShopDao() {
        return shopDao;
    }

    public IncidenceDao getFloorDao() {
        return floorDao;
    }

    public ItemTable getOrderDao() {
        return orderDao;
    }

    public InvoiceList getReceiptTable() {
        return receiptTable;
    }

    public PaymentMethodTable getPaymentDao() {
        return paymentDao;
    }

    public ReminderTable getReceiptDao() {
        return receiptDao;
    }

    public RepItemStore getDiscountDao() {
        return discountDao;
    }

    public ReportMoneyDao getWaiterDao() {
        return waiterDao;
    }

    public ReportTable getCurrencyDao() {
        return currencyDao;
    }

    public ReptypeTable getLineDao() {
        return lineDao;
    }

    public StateTable getProductDao() {
        return productDao;
    }

    public TaxDao getSupplierDao() {
        return supplierDao;
    }

    public TypeVatDao getTaxDao() {
        return taxDao;
    }

    public UserTable getBudgetDao() {
        return budgetDao;
    }

    public VoucherList getDocumentTable() {
        return documentTable;
    }

    /**
     * AppCore.isFirstDocumentEmpty reads the first item of this list.
     */
    public RecentList getPrinterTable() {
        return printerTable;
    }
}
