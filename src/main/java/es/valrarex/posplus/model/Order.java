package es.valrarex.posplus.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.connection.PrintDispatcher;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder2;
import es.valrarex.posplus.utils.receipt.SalesReport;
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.printerplus.printcom.models.PrintTool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sale being built at the till. It holds the lines, payments and coupons, and save() writes them
 * out. The context field is transient, so after deserialization setContext must be called before
 * anything that reads a table.
 */
public class Order implements Serializable{

	// Pinned to the value Java computed for this class before its methods were renamed, so that
	// tickets saved by SessionStore still load.
	private static final long serialVersionUID = 1838907613827230953L;

	// SessionStore saves open tickets with Java serialization, so these field names stay as they
	// are although they do not say what they hold: clientIndex is the customer's index,
	// customerSlot the payment method index and customerKey the report type index. Further down,
	// displayTotal is the change text, note the observations and customerNote the signature.
	private int clientIndex = 0;
	private int customerSlot = 0;
	private int customerKey = 0;
	private int unusedCount = 0;

	private long unusedIdA = 1;
	private long unusedIdB = 1;
	private long unusedIdC = 1;

	private Category header = null;

	private int status = 0;

	private ArrayList<ReportItem> items = new ArrayList<ReportItem>();
	private ArrayList<ViewHolder> payments = new ArrayList<ViewHolder>();
	private ArrayList<ProductDetail> coupons = new ArrayList<ProductDetail>();
	private int selectedIndex = -1; // index of selected line
	private String tendered; // total given by the client
	private double unusedTotal = 0.00d;
	private double subtotal = 0.00d;
	private double total = 0.00d;
	private String displayTotal;
	private String note;
	/**
	 * Not serialized, so this is null after deserialization until setContext sets it.
	 */
	private transient DataManager context;
	// Report2 is not Serializable: kept only for printing right after save(), so the tickets can
	// still be written by SessionStore.save once a sale has been registered.
	private transient Report2 currentRecord;
	private ProductDetail firstCoupon;
	private boolean flagged;
	private String customerNote;

	public Order(DataManager c){
		context = c;
		tendered = "0.00";
		displayTotal = "0.00";
		note = "";
		currentRecord = null;
		firstCoupon = null;
		flagged = false;
		customerNote = "";
	}

	/**
	 * Persists the sale and returns the database id of the new document. If the header insert
	 * returns zero or less, nothing else is written and that value is returned. Otherwise the
	 * steps are: report counter, lines with stock, coupon counters, coupon adjustments, payments.
	 * Nonzero couponFlag only matters when the report type is a receipt type.
	 */
	public long save(Context ctx, long userId, int couponFlag){
		// This is the same report type that getReportType() reads.
		Report rep_tot = context.getReptypeTable().getItems().get(getReportTypeIndex());
		long newDocNum = rep_tot.getIdValue();
		// The printed number is the stored count plus one, for example 41 becomes 42. It
		// is written back only after the header insert succeeds.
		long thirdNum = rep_tot.getCountValue() + 1;
		long payMethodId = context.getPaymentMethodTable().getItems().get(getPaymentMethodIndex()).getIdAsLong();

		Report2 r2 = new Report2();
				
		r2.setIdReportType(String.valueOf(newDocNum));
		r2.setIdCustomer(String.valueOf(getCustomer().getIdNumber()));
		r2.setIdPaymentMethod(String.valueOf(payMethodId));
		r2.setNumber(String.valueOf(thirdNum));// Numeración impresion
		r2.setCurrentDate(DateUtils.getNowDateTime());
		// computeSubtotal() sums the lines' tax amounts, so base = total - tax. For example, 12.10
		// - 2.10 gives a base of 10.00000.
		r2.setTaxBase( MoneyFormat.formatFiveDecimals(String.valueOf( Double.parseDouble(computeTotal()) - Double.parseDouble(computeSubtotal()) )) );
		r2.setTax(computeSubtotal());
		r2.setTotal(computeTotal());
		r2.setObservations(getObservations());
		r2.setAmountReceived(getTendered());
		r2.setAmountGiven(getDisplayTotal());
		// The customerNote field holds the signature; note went to the observations above.
		r2.setFirma(customerNote);
		r2.setIdUser(String.valueOf(userId));

		long newId = MainActivity.posApp.getDataManager().getReportDao().insertRow(r2.toArray());

		if( newId > 0){
			r2.setId(String.valueOf(newId));
			ArrayList<Report2> al = MainActivity.posApp.getDataManager().getReportTable().getItems();
			// Newest first: the cached list gets the saved record at its head.
			al.add(0, r2);

			rep_tot.setCount( String.valueOf(thirdNum) );

			MainActivity.posApp.getDataManager().getReptypeDao().update(rep_tot.toArray());

			for( ReportItem line : items ){
				line.setIdReport(String.valueOf(newId));

				MainActivity.posApp.getDataManager().getRepItemDao().insertRow(line.toArray());
				// idItem must parse as a long. Lines whose id is zero or less skip the stock
				// update.
				long id = Long.parseLong(line.getIdItem());

				if( id > 0 ){
					// Stock changes only when the report type's stockEdit value is above zero.
					int level = Integer.parseInt(rep_tot.getStockEdit());
					if( level > 0 ){
						// stock is reduced by the sold quantity, never below zero
						Item2 job = MainActivity.posApp.getDataManager().getItemTable().findByKey(id);
						double lineQty = line.getQuantityAsDouble();
						double currentStock = Double.parseDouble(job.getStock());

						double newStock = currentStock - lineQty;
						// A stock of zero is left untouched. Otherwise the result is clamped at
						// zero, so stock 3 minus a sale of 5 gives 0.
						if( currentStock != 0){

							newStock = newStock > 0 ? newStock : 0;
							job.setStock(String.valueOf(newStock));
							MainActivity.posApp.getDataManager().getItemDao().updateItem(job.toArray());
						}
					}
				}
			}
			// Uses the firstCoupon field, not the coupon list.
			if( getReportType().isReceipt() && couponFlag != 0){
				ProductDetail detail = firstCoupon;
				
				if( detail != null ){	

					// The coupon's tax field holds an integer counter that goes up by one per
					// saved sale.
					int curval = Integer.parseInt(detail.getTax());
					detail.setTax(String.valueOf(curval + 1));

					MainActivity.posApp.getDataManager().getCouponDao().update(firstCoupon.toArray());
				}	
			}


			if( coupons.size() > 0 ){

				for(int i = 0; i < coupons.size(); i++){

					ProductDetail coupon = coupons.get(i);
					// locked holds the usage count and must parse as an int.
					coupon.setLocked(String.valueOf(Integer.parseInt(coupon.getLocked()) + 1));

					MainActivity.posApp.getDataManager().getCouponDao().update(coupon.toArray());

					// The coupon price is stored negated, so a price of 5 becomes an adjustment of
					// -5.00000.
					double discount = Double.parseDouble(coupon.getPrice()) * -1;

					Adjustment inc = new Adjustment();
					inc.setReportId(String.valueOf(newId));
					inc.setUserId(String.valueOf(userId));
					inc.setDescription(ctx.getResources().getString(R.string.msg_incidence_coupon) + " " + coupon.getId());
					inc.setAmount(MoneyFormat.formatFiveDecimals(String.valueOf(discount)));
					inc.setRegDate(DateUtils.getNowDateTime());

					MainActivity.posApp.getDataManager().getIncidenceDao().insert(inc.toArray());
				}
			}

			if( payments.size() > 0 ){
				for(int i =0; i < payments.size(); i++ ){
					// Each payment is linked to the new document id before it is inserted.
					payments.get(i).getData().setCode(String.valueOf(newId));
					MainActivity.posApp.getDataManager().getReportMoneyDao().insert(
							payments.get(i).getData().toArray()
					);
				}
			}

			currentRecord = r2;//para poder calcular las bases teniendo imprimir despues
			}

		return newId;
	}
	
	/**
	 * Returns the first line whose idItem equals lineId, or null if none does. Every line id
	 * scanned must parse as a long.
	 */
	public ReportItem findItem(long lineId){
		int i = 0;
		boolean found = false;
		ReportItem line = null;

		while(!found && i < items.size()){
			long current = Long.parseLong(items.get(i).getIdItem());
			if( current == lineId ){
				line = items.get(i);
				found = true;
			}
			i++;
		}

		return line;
	}

	/**
	 * Sums the tax amounts of all lines, accepting a comma as the decimal mark. Overwrites the
	 * subtotal field on every call.
	 */
	public String computeSubtotal(){
		subtotal = 0.00d;

		for(ReportItem line : items){

			subtotal += Double.parseDouble(line.getTaxAmount().replace(",", "."));
		}

		return MoneyFormat.formatFiveDecimals(String.valueOf(subtotal));
	}

	/**
	 * Prints or exports currentRecord, so save() should come first. The path is chosen by status
	 * 1, 2 or 3; any other status does nothing. printerMode comes from preferences and defaults to
	 * 0.
	 */
	public void dispatchPrint(Handler loopHandler, Context ctx){
		SharedPreferences prefsGen = ctx.getSharedPreferences("POS_PREFS", 0);
    	int printerMode = prefsGen.getInt("PRINTERTYPE", 0);

		if( getStatus() == 1 ){
    		
			if( printerMode == 0 ){

				// A 58 mm paper width uses ReceiptBuilder; any other width uses ReceiptBuilder2.
				PrintTool.sendOrder(ctx, MainActivity.posApp.getDpi() == 58 ? ReceiptBuilder.buildSaleReport(ctx, currentRecord) : ReceiptBuilder2.saleReport(ctx, currentRecord));

				if( firstCoupon != null ){
					PrintDispatcher.printCoupon(ctx, firstCoupon);
        		}		

				// Message 279 is sent only on this direct-print path, after the sends.
				loopHandler.sendEmptyMessage(279);
			}
			else{

				ReportExporter.exportDocumentAsyncFlagged(ctx, loopHandler, currentRecord, false);

				if( firstCoupon != null ){
					ProductDetail cupon = firstCoupon;

					ReportExporter.exportReportAsync(ctx, loopHandler, ReceiptBuilder.buildCouponReport(
									ctx,
									cupon), false);
				}
			}    		

		}
		else if( getStatus() == 2 ){

			// Mode 1 starts the PDF task only if ensurePdfReader returns true.
			if( printerMode == 1 ){
					if( PrintHelper.ensurePdfReader(ctx, loopHandler, true) ){
						SalesReport.startInvoicePdfTask(ctx, loopHandler, currentRecord, true);
					}
			}
			else{
				SalesReport.generatePdf(ctx, loopHandler, currentRecord, true);
			}

		}
		else if( getStatus() == 3 ){

			if( getReportType().isReceipt() ){
				
				ReportExporter.exportDocumentAsync(ctx, loopHandler, currentRecord);
			}
			else{
				SalesReport.startInvoiceExportTask(ctx, loopHandler, currentRecord);
			}
		}
	}

	/**
	 * Matches payments by view identity. Only the first match is removed, and nothing happens if
	 * there is no match.
	 */
	public void removePayment(View paymentView){
		boolean found = false;
		int i = 0, pos = -1;

		while( !found && i < payments.size()){

			ViewHolder holder = payments.get(i);

			if( holder.getView() == paymentView){
				found = true;
				pos = i;
			}
			i++;
		}

		if( pos > -1 ){
			payments.remove(pos);
		}
	}

	public void setContext(DataManager c){ this.context = c; }
	public void setHeader(Category c){ if( c != null ){ this.header = c; } }

	/**
	 * Clears the list first, so it never holds more than one coupon.
	 */
	public void addCoupon(ProductDetail coupon){
		clearCoupons();
		coupons.add(coupon);
	}
	public void setStatus(int s){ this.status = s; }

	/**
	 * Adds one unit. If isSameItem matches an existing line, that line's quantity goes up by one
	 * instead of a new line being added. The tax percent is 0 when the item's tax id is not found.
	 */
	public void addItem(Item2 item){
		ReportItem line = new ReportItem();
		line.setIdItem(item.getId());
		line.setDescription(item.getBriefDescription());
		line.setImpValue(item.getSalePrice());
		// Discountable items take the current customer's discount, others take "0".
		line.setDiscount(Integer.parseInt(item.getIsDiscountable()) > 0
				? getCustomer().getDiscount() : "0");
		int taxIndex = context.getTaxTable().indexOfCode(Long.parseLong(item.getIdTax()));
		line.setTax(String.valueOf(taxIndex > -1 ? Double.parseDouble( context.getTaxTable().getItems().get(taxIndex).getPercent() ) : 0.00d));
		line.setQuantity("1");
		boolean found = false;
		int i = 0;

		while( !found && i < items.size()){
			if( items.get(i).isSameItem(line) ){
				found = true;

				double priorQuantity = items.get(i).getQuantityAsDouble();
				items.get(i).setQuantity(String.valueOf(priorQuantity + 1));
			}
			i++;
		}

		if( !found ){
			items.add(line);
		}
	}

	/**
	 * Like addItem but with the given quantity. Matching lines accumulate it, so 0.5 plus 0.25
	 * gives 0.75.
	 */
	public void addWeightedItem(Item2 item, double qty){
		ReportItem line = new ReportItem();
		line.setIdItem(item.getId());
		line.setDescription(item.getBriefDescription());
		line.setImpValue(item.getSalePrice());
		line.setDiscount(Integer.parseInt(item.getIsDiscountable()) > 0
				? getCustomer().getDiscount() : "0");

		int taxIndex = context.getTaxTable().indexOfCode(Long.parseLong(item.getIdTax()));
		line.setTax(String.valueOf(taxIndex > -1 ? Double.parseDouble( context.getTaxTable().getItems().get(taxIndex).getPercent() ) : 0.00d));
		line.setQuantity(String.valueOf(qty));

		boolean found = false;
		int i = 0;

		while( !found && i < items.size()){
			if( items.get(i).isSameItem(line) ){
				found = true;

				double priorQuantity = items.get(i).getQuantityAsDouble();
				items.get(i).setQuantity(String.valueOf(priorQuantity + line.getQuantityAsDouble()));
			}
			i++;
		}

		if( !found ){
			items.add(line);
		}
	}

	public void addPayment(ViewHolder payment){
		payments.add(payment);
	}

	public void addLine(ReportItem line){
		items.add(line);
	}

	public void setDisplayTotal(String value){ this.displayTotal = value; }

	/**
	 * Sums the lines' totals including tax, with a comma accepted as the decimal mark. Overwrites
	 * the total field.
	 */
	public String computeTotal(){
		total = 0.00d;

		for(ReportItem line : items){
			total += Double.parseDouble(line.getTotalWithTax().replace(",", "."));
		}

		return MoneyFormat.formatFiveDecimals(String.valueOf(total));
	}

	/**
	 * Writes note, which getObservations() reads and save() stores as observations.
	 */
	public void setObservations(String n){ this.note = n; }	
	public void setFirstCoupon(ProductDetail p){ this.firstCoupon = p; }
	/**
	 * Writes customerSlot, which getPaymentMethodIndex() returns and save() uses as the payment
	 * method index.
	 */
	public void setPaymentMethodIndex(int i){ this.customerSlot = i; }
	/**
	 * Writes clientIndex, the customer's index in the customer table (not its id), which
	 * getCustomer() uses.
	 */
	public void setCustomerById(long customerId){//ES INDICE
		clientIndex = context.getCustomerTable().indexOfKey(customerId);
	}
	public String getDisplayTotal(){ return displayTotal; }
	public void setSignature(String n){ this.customerNote = n; }
	/**
	 * Writes customerKey, the report type index read by getReportTypeIndex() and getReportType().
	 */
	public void setReportTypeIndex(int i){ this.customerKey = i; }

	public String getObservations(){ return note; }
	public void setTendered(String m){ this.tendered = m; }
	public void setSelectedIndex(int index){ this.selectedIndex = index; }
	/**
	 * Reads the coupon list, not the firstCoupon field that setFirstCoupon sets.
	 */
	public ProductDetail getFirstCoupon(){
		return coupons.size() > 0 ? coupons.get(0) : null;
	}

	/**
	 * Sum of the coupon prices as positive values; 0 when there are none.
	 */
	public double totalDiscount(){
		double value = 0.00d;

		for(int i = 0; i < coupons.size(); i++){
			value += Double.parseDouble(coupons.get(i).getPrice());
		}

		return value;
	}
	public int couponCount(){ return coupons.size(); }
	/**
	 * Throws IndexOutOfBoundsException while selectedIndex is -1.
	 */
	public ReportItem getSelectedLine(){ return getItems().get(selectedIndex); }
	/**
	 * Any exception, such as a bad index or a null context, falls back to a default customer with id
	 * "-1" and discount "0".
	 */
	public ShopInfo getCustomer(){
		ShopInfo c = new ShopInfo();
		try{
			c = context.getCustomerTable().getItems().get(clientIndex);
		}catch(Exception ex){}

		return c;
	}
	/**
	 * Has no fallback, so an out-of-range customerKey throws.
	 */
	public Report getReportType(){
		Report p = context.getReptypeTable().getItems().get(customerKey);
		return p;
	}
	public String getSignature(){ return customerNote; }
	public int getStatus(){ return status; }

	public double totalPayments(){
		double total = 0.00d;

		for(int i = 0; i < payments.size(); i++){
			total += payments.get(i).getData().getAmountValue();
		}

		return total;
	}

	public int getPaymentMethodIndex(){ return customerSlot; }
	public int getReportTypeIndex(){ return customerKey; }
	public ArrayList<ReportItem> getItems(){ return items; }
	public String getTendered(){ return tendered; }
	/**
	 * Recomputes the total and parses it back from its five-decimal string.
	 */
	public double getRoundedTotal(){
		computeTotal();
		double result = Double.parseDouble(MoneyFormat.formatFiveDecimals(String.valueOf(total)));
		return result;
	}
	public Category getHeader(){ return header; }

	/**
	 * tendered, displayTotal, note, currentRecord and context keep their values.
	 */
	public void reset(){
		clientIndex = 0;
		customerSlot = 0;
		customerKey = 0;
		unusedCount = 0;
		header = null;
		status =  0;
		unusedTotal = 0.00d;
		subtotal = 0.00d;
		total = 0.00d;
		items.clear();
		payments.clear();
		coupons.clear();
		firstCoupon = null;
		flagged = false;
		selectedIndex = -1;
		customerNote = "";
	}
	public void clearCoupons(){
		coupons.clear();
	}

	public void clearPayments(){ payments.clear(); }
}
