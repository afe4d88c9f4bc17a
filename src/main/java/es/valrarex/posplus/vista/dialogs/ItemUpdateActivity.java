/*
 * Edits an existing stock item in a form and writes the changes back through the app's data
 * manager. onCreate binds the views, builds the category, tax and provider adapters, and starts an
 * async provider load. UiHandler reacts to the end of that load by filling the form from the
 * cached item in edit mode; it also handles the expiry date, newly typed categories or taxes, and
 * image picking. PriceWatcher keeps sale price, sale price with tax, purchase price, purchase
 * total with tax and profit margin in step. registerItem validates the form, inserts any new
 * category, tax or image records, then updates the item row and the cached item.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Customer;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.receipt.TaxCalculator;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.CategoryAdapter2;
import es.valrarex.posplus.vista.adapters.PhotoAdapter;
import es.valrarex.posplus.vista.adapters.ProviderAdapter;
import es.valrarex.posplus.vista.adapters.TaxItemAdapter;
import es.valrarex.posplus.vista.view.PopupFactory;

import java.util.ArrayList;
import java.util.List;

public class ItemUpdateActivity extends Activity implements View.OnClickListener{
    /**
     * Lists the category table's items for the category popup; loadItemFields uses it to find the
     * item's stored category by id.
     */
    es.valrarex.posplus.vista.adapters.CategoryAdapter2 categoryAdapter;

    /**
     * Category chosen in the popup or typed through the handler; a typed one has id "-1" and is
     * inserted only when the item is saved.
     */
    Category category;
    TextView categoryView;
    private EditText briefDescriptionField;
    private EditText barcodeField;
    private EditText stockField;
    EditText salePriceField;
    private CheckBox discountableCheckBox;
    private CheckBox enabledCheckBox;
    TextView taxView;
    private TextView expDateView;
    private TextView regDateView;
    private TextView updateDateView;
    private CheckBox expirableCheckBox;
    private EditText descriptionField;
    TextView providerView;
    private EditText providerBarcodeField;
    EditText purchasePriceField;
    private EditText commentsField;
    private Button closeButton;
    private Button registerButton;
    private ImageButton barcodeButton;
    private ImageButton providerBarcodeButton;
    private LinearLayout regDateLayout;
    private LinearLayout updateLayout;
    EditText salePlusTaxField;
    EditText totalBuyField;
    EditText profitMarginField;
    TextView taxBuyView;
    private RecyclerView imageRecycler;
    private PhotoAdapter imageAdapter;
    private RecyclerView.LayoutManager layoutManager;

    Handler handler;

    /**
     * Cached item being edited; set in onCreate only when the ITM_ID extra parses to a positive
     * id, and refreshed by copyFrom after a successful update.
     */
    Item2 item;

    /**
     * Sale-tax and purchase-tax adapters are built over the same tax table list but are separate
     * instances, so each popup keeps its own selection.
     */
    TaxItemAdapter taxAdapter;
    TaxItemAdapter taxBuyAdapter;

    ProviderAdapter providerAdapter;

    /**
     * Sale tax and purchase tax picked for the item; either may be a new, unsaved Discount created
     * from handler data.
     */
    Discount tax;
    Discount taxBuy;
    Customer provider;
    /**
     * At most one list popup is open at a time: each popup branch in onClick dismisses this one
     * before showing a new one.
     */
    PopupWindow popupWindow ;

    PriceWatcher priceWatcher;
    /**
     * One watcher instance is shared by all five price fields and tells them apart by comparing
     * the Editable with each field's own. Before writing into a sibling field it detaches itself
     * from that field and reattaches afterwards. Otherwise setText would fire afterTextChanged
     * again and the two fields would keep rewriting each other.
     */
    class PriceWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Net sale price was typed, so the price with tax is recomputed from it. An empty
            // field or a lone "." gives "0.00", as does a missing tax. A comma is read as the
            // decimal point, so "12,5" is parsed as 12.5.
            if ( s == salePriceField.getEditableText() ) {
                String p = "0.00";
                if ( !(s.toString().isEmpty()) && !s.toString().equals(".") && tax != null ) {
                    p = TaxCalculator.addTax(appContext, Double.parseDouble(s.toString().replace(",", ".")), Double.parseDouble(tax.getPercent()));
                }
                salePlusTaxField.removeTextChangedListener(priceWatcher);
                salePlusTaxField.setText(p);
                salePlusTaxField.addTextChangedListener(priceWatcher);
            } else if (s == salePlusTaxField.getEditableText()){
                String p = "0.00";
                if ( !(s.toString().isEmpty()) && !s.toString().equals(".") && tax != null ) {
                    p = TaxCalculator.removeTax(appContext, Double.parseDouble(s.toString().replace(",", ".")), Double.parseDouble(tax.getPercent()));
                }
                salePriceField.removeTextChangedListener(priceWatcher);
                salePriceField.setText(p);
                salePriceField.addTextChangedListener(priceWatcher);
            } else if ( s == purchasePriceField.getEditableText() ){
                updateTotalBuy();
                return;
            } else if (s == profitMarginField.getEditableText()){
                updateSalePrice();
                return;
            } else if (s == totalBuyField.getEditableText()){
                String p = "0.00";
                if ( !(s.toString().isEmpty()) && !s.toString().equals(".")) {
                    p = "";
                    if ( taxBuy != null ) {
                        p = TaxCalculator.removeTax(appContext, Double.parseDouble(s.toString().replace(",", ".")), Double.parseDouble(taxBuy.getPercent()));
                    }
                }
                purchasePriceField.removeTextChangedListener(priceWatcher);
                purchasePriceField.setText(p);
                purchasePriceField.addTextChangedListener(priceWatcher);

                updateSalePrice();
            }
        }
    }

    /**
     * True only when the intent carried a positive item id; UiHandler checks it to decide whether
     * to fill the form after the provider load.
     */
    private boolean editMode;

    Context appContext;

    /**
     * Each listener receives the row chosen in the matching popup opened from onClick, and gets
     * this activity as its target.
     */
    private AdapterView.OnItemClickListener categoryListener = new ItemUpdateSelectionListener(ItemUpdateActivity.this);
    private AdapterView.OnItemClickListener taxListener = new ItemPickListener(ItemUpdateActivity.this);
    private AdapterView.OnItemClickListener taxBuyListener = new ItemSecondPickListener(ItemUpdateActivity.this);
    private AdapterView.OnItemClickListener providerListener = new ProviderPickListener(ItemUpdateActivity.this);

    private ProgressDialog progressDialog=null;


    /**
     * Both this and onBackPressed set result code 61937, so the caller sees the same code for the
     * close button and for Back.
     */
    private void cancelAndFinish() {
        setResult(61937);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Opens a date picker whose answer comes back to UiHandler under what 4368. Ticking the
        // expirable box at once makes registerItem store the date picked here.
        if ( v == expDateView )  {
            DialogFactory.createDatePicker(ItemUpdateActivity.this,handler,4368).show();
            expirableCheckBox.setChecked(true);
        } else if ( v == closeButton ) {
            cancelAndFinish();
        } else if ( v == registerButton ) {
            registerItem();
        } else if ( v == barcodeButton ) {
            if ( CameraSupport.hasCamera( appContext ) ) {
                Intent intent = new Intent(appContext, BarcodeActivity.class);
                startActivityForResult(intent, 527 );
            } else {
                CommonUtils.showToast(appContext,R.string.message_not_camera);
            }
        } else if ( v == categoryView ) {
            if ( popupWindow != null ) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = PopupFactory.showListPopup( appContext,categoryView,categoryAdapter,300,categoryListener );
        } else if ( v == taxView ) {
            if ( popupWindow != null ) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = PopupFactory.showListPopup( appContext,taxView,taxAdapter,300,taxListener );
        } else if ( v == taxBuyView) {
            if ( popupWindow != null ) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = PopupFactory.showListPopup( appContext,taxBuyView,taxBuyAdapter,300,taxBuyListener );

        } else if ( v == providerView ) {
            if ( popupWindow != null ) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // The provider popup uses the activity itself as context and a size argument of 400,
            // where the other popups use appContext and 300.
            popupWindow = PopupFactory.showListPopup( ItemUpdateActivity.this,providerView,providerAdapter,400,providerListener );

        } else if ( v == providerBarcodeButton ) {
            if ( CameraSupport.hasCamera( appContext ) ) {
                Intent intent = new Intent(appContext, BarcodeActivity.class);
                startActivityForResult(intent, 528 );
            } else {
                CommonUtils.showToast(appContext,R.string.message_not_camera);
            }
        }
    }

    /**
     * Formats a price with tax into obj. An empty source or a missing percent gives "0.00". The
     * text is set later through a posted FormatTextRunnable instead of directly.
     */
    final void setFormattedPrice(EditText obj, String source, String percent ) {
        String p = "0.00";
        if ( !source.isEmpty() ) {
            if ( percent != null && !percent.isEmpty() ) {
                p = TaxCalculator.addTax(appContext, Double.parseDouble(source.replace(",", ".")), Double.parseDouble(percent));
            }
        }
        obj.post(new FormatTextRunnable(ItemUpdateActivity.this,obj,p));
    }

    /**
     * Fills every form field from the cached item. UiHandler calls it only after the provider load
     * so the provider lookup below can find the item's provider. Numeric flags such as
     * isDiscountable are parsed as ints, and any value above 0 ticks the box.
     */
    private void loadItemFields() {
        briefDescriptionField.setText(item.getBriefDescription());
        barcodeField.setText(item.getBarcode());
        stockField.setText(item.getStock());
        discountableCheckBox.setChecked( Integer.parseInt( item.getIsDiscountable()) > 0);
        int index = categoryAdapter.selectById(item.getIdCategoryItemAsLong());
        if ( index >= 0 ) {
            category = categoryAdapter.itemAt(index);
            categoryView.setText(category.getName());
        }

        String spr = item.getSalePrice();
        // Sale and purchase prices, and the tax labels, are set through posted runnables, so they
        // are applied after the calls already queued on the UI thread.
        salePriceField.post(new ItemUpdateTextSetter(ItemUpdateActivity.this,spr));
        // selectById returns a negative index when the stored tax id is not in the adapter; tax
        // then stays null and a different refresh runnable is posted.
        index = taxAdapter.selectById(Long.parseLong(item.getIdTax()));
        if ( index >= 0 ) {
            tax = taxAdapter.getItemAt(index);
            taxView.post(new ItemUpdatePriceRefresher(this));
        } else {
            taxView.post(new ItemUpdateRefreshRunnable(this));
        }

        String bpr = item.getBuyPrice();
        purchasePriceField.post(new ItemUpdateSecondTextSetter(ItemUpdateActivity.this,bpr));
        index = taxBuyAdapter.selectById(Long.parseLong(item.getIdTaxBuy()));
        if ( index >= 0 ) {
            taxBuy = taxBuyAdapter.getItemAt(index);
            taxBuyView.post(new ItemUpdateRefresher(this));
        } else {
            taxBuyView.post(new ItemRefreshTask(this));
        }

        String busId = item.getIdProvider();
        // An empty or non-positive provider id leaves provider null and the provider label
        // untouched.
        if ( !busId.isEmpty() && Long.parseLong(busId) > 0 ) {
            index = providerAdapter.selectById(Long.parseLong(busId));
            if ( index >= 0 ) {
                provider = providerAdapter.itemAt(index);
                providerView.setText(provider.toDisplayString());
            }
        }

        regDateView.setText(item.getDateRegister());

        expDateView.setText(item.getDateExpires());
        expirableCheckBox.setChecked(Integer.parseInt(item.getIsExpirable()) > 0);
        updateDateView.setText(item.getDateUpdated());
        descriptionField.setText(item.getDetailedDescription());
        providerBarcodeField.setText(item.getCodeItemProvider());
        commentsField.setText( item.getComments() );
        // The enabled box works inverted: it is ticked when the stored flag is 0 or less, and
        // registerItem writes "0" when it is ticked.
        enabledCheckBox.setChecked(Integer.parseInt( item.getIsEnabled()) <= 0);

        Category2 photo;
        // Photo ids are stored as a comma-joined string. Slashes and backslashes are stripped
        // before splitting, so "3,7" yields two lookups. Ids that the image table cannot find are
        // skipped. When the string is empty the photo list is left as the adapter built it.
        if ( !item.getIdsFile().isEmpty() ) {
            List<Category2> list = new ArrayList<>();
            String photoIDs = item.getIdsFile().replace("/","").replace("\\","");

            if (photoIDs.contains(",")) {
                String[] ids = photoIDs.split(",");
                for ( String idStr : ids ) {
                    photo = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(idStr));
                    if ( photo != null ) {
                        list.add(photo);
                    }
                }
            } else {
                photo = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(photoIDs));
                if (photo != null) {
                    list.add(photo);
                }
            }
            // trailing empty entry for adding more images
            list.add(new Category2());
            imageAdapter.getPhotos().clear();
            imageAdapter.getPhotos().addAll(list);
            imageAdapter.notifyDataSetChanged();
            list.clear();
        }

        // Margin is the percent that sale price exceeds purchase price, rounded to an int. For
        // example, sale 12.50 and buy 10.00 give 1.25, minus 1 is 0.25, so the margin is 25. A buy
        // price of 0 makes the ratio infinite, and the cast then yields Integer.MAX_VALUE.
        if ( !bpr.isEmpty() && !bpr.equals(".") ) {
            // spr is parsed without an emptiness check, since only bpr is guarded here.
            double r = Double.parseDouble(spr.replace(",",".")) / Double.parseDouble(bpr.replace(",","."));
            r--;
            index = (int) Math.rint(r * 100);
            profitMarginField.post(new QuantityTextUpdater(ItemUpdateActivity.this,index));
        }

    }

    /**
     * Recomputes the sale price with tax from the net sale price. If no tax was picked yet, it
     * falls back to the adapter's current selection. The result is truncated to the preferred
     * number of decimals and written with the watcher detached.
     */
    final void updateSalePlusTax() {
        if (tax == null) {
            tax = taxAdapter.getSelectedItem();
        }

        String price ="0.00";
        if ( !salePriceField.getText().toString().isEmpty() && !salePriceField.getText().toString().equals(".")) {
            price = TaxCalculator.addTax(appContext, Double.parseDouble(salePriceField.getText().toString().replace(",", ".")), Double.parseDouble(tax.getPercent()));
        }
        salePlusTaxField.removeTextChangedListener(priceWatcher);
        salePlusTaxField.setText(MoneyFormat.truncateToPrefDecimals(appContext,price));
        salePlusTaxField.addTextChangedListener(priceWatcher);
    }

    /**
     * Recomputes the purchase total with tax from the purchase price, falling back to the
     * adapter's selected purchase tax. It then chains into updateSalePrice, so a purchase change
     * also moves the sale price and the sale price with tax.
     */
    final void updateTotalBuy() {
        if (taxBuy == null) {
            taxBuy = taxBuyAdapter.getSelectedItem();
        }

        totalBuyField.removeTextChangedListener(priceWatcher);
        String price ="0.00";
        String value = purchasePriceField.getText().toString();
        if ( !value.isEmpty() && !value.equals(".") ) {
            price = TaxCalculator.addTax(appContext, Double.parseDouble(value.replace(",", ".")), Double.parseDouble(taxBuy.getPercent()));
        }
        totalBuyField.setText(MoneyFormat.truncateToPrefDecimals(appContext,price));
        totalBuyField.addTextChangedListener(priceWatcher);

        updateSalePrice();
    }

    /**
     * Derives the net sale price by passing the purchase price and the margin, as the percent
     * argument, to the same addTax helper used for taxes. An empty or "." purchase becomes 0.0,
     * and an empty, "0" or "." margin becomes "0". It ends by refreshing the price with tax.
     */
    private void updateSalePrice() {
        String value = purchasePriceField.getText().toString();
        if ( value.isEmpty() || value.equals(".") ) {
            value = "0.0";
        }

        String margin = profitMarginField.getText().toString();
        if ( margin.isEmpty() || margin.equals("0") || margin.equals(".") ) {
            margin = "0";
        } else {
            margin = profitMarginField.getText().toString();
        }

        String tmp = TaxCalculator.addTax(appContext, Double.parseDouble(value.replace(",", ".")), Double.parseDouble(margin));
        salePriceField.removeTextChangedListener(priceWatcher);
        salePriceField.setText(tmp);
        salePriceField.addTextChangedListener(priceWatcher);

        updateSalePlusTax();
    }

    /**
     * Saves the form only when a category, brief description, barcode, stock, sale price and sale
     * tax are all present; otherwise a required-fields toast is shown. The flag value tracks every
     * dependent insert. Once one fails, the later steps are skipped and the error toast is shown
     * instead of updating the row.
     */
    private void registerItem() {
        if ( category != null && !briefDescriptionField.getText().toString().isEmpty() && !barcodeField.getText().toString().isEmpty()
                && !stockField.getText().toString().isEmpty() && !salePriceField.getText().toString().isEmpty() && tax != null ) {
            Item2 obj = new Item2();
            String now = DateUtils.getNowDateTime();

            boolean value = true;
            // The registration date is carried over from the cached item, and the update date is
            // set to now.
            obj.setDateRegister(item.getDateRegister());
            obj.setDateUpdated(now);
            // A category whose id value is not positive, such as one typed through the handler
            // with id "-1", is inserted first. Its new id is then written back into the object and
            // added to the cached category table before the item refers to it.
            if (category.getIdValue() > 0) {
                obj.setIdCategoryItem(category.getId());
            } else {
                long newId = MainActivity.posApp.getDataManager().getCategoryDao().insert(category.toArray());
                if (newId > 0) {
                    category.setId(String.valueOf(newId));
                    obj.setIdCategoryItem(category.getId());
                    MainActivity.posApp.getDataManager().getCategoryTable().addNode(category);
                } else {
                    value = false;
                }
            }

            obj.setBriefDescription(briefDescriptionField.getText().toString());
            obj.setBarcode(barcodeField.getText().toString());

            // An empty or "." stock is saved as "0.0", like the empty purchase price in
            // updateSalePrice.
            String v = stockField.getText().toString();
            if ( v.isEmpty() || v.equals(".")) {
                v = "0.0";
            }
            obj.setStock(v);
            obj.setSalePrice(salePriceField.getText().toString());
            obj.setIsDiscountable(discountableCheckBox.isChecked() ? "1" : "0");

            if (value) {
                // A new sale tax gets the same insert-then-cache treatment as a new category.
                if (tax.getIdValue() > 0) {
                    obj.setIdTax(tax.getId());
                } else {
                    long id = MainActivity.posApp.getDataManager().getTaxDao().insert(tax.toArray());
                    if (id > 0) {
                        tax.setId(String.valueOf(id));
                        obj.setIdTax(tax.getId());
                        MainActivity.posApp.getDataManager().getTaxTable().addItem(tax);
                    } else {
                        value = false;
                    }
                }
            }

            if (value) {
                // A purchase tax is required here even though the validation above does not check
                // it; with none selected, value turns false and the item is not saved.
                if ( taxBuy != null && taxBuy.getIdValue() > 0) {
                    obj.setIdTaxBuy(taxBuy.getId());
                } else if ( taxBuy != null ) {
                    long id = MainActivity.posApp.getDataManager().getTaxDao().insert(taxBuy.toArray());
                    if (id > 0) {
                        taxBuy.setId(String.valueOf(id));
                        obj.setIdTaxBuy(taxBuy.getId());
                        MainActivity.posApp.getDataManager().getTaxTable().addItem(taxBuy);
                    } else {
                        value = false;
                    }
                } else {
                    value = false;
                }
            }

            if ( value ) {
                obj.setIsEnabled(enabledCheckBox.isChecked() ? "0" : "1");
                if ( expirableCheckBox.isChecked() ) {
                    obj.setDateExpires(expDateView.getText().toString());
                } else {
                    obj.setDateExpires("");
                }
                obj.setIsExpirable(expirableCheckBox.isChecked() ? "1" : "0");

                v = "";
                boolean first = true;

                // Entries with a negative id are new files. Each is resized with a size argument
                // of 400 into the app image folder, renamed with buildPhotoFileName, inserted, and
                // cached. Entries with a positive id keep their id. Empty placeholder entries and
                // entries whose id is 0 add nothing. Ids are joined with commas and no leading
                // comma, so ids 5 and 9 give "5,9".
                long id;
                // newly picked images are resized into the app folder and stored before their ids are joined
                for ( Category2 img : imageAdapter.getPhotos() ) {

                    if ( !img.isEmpty() && img.getIdNumber() < 0 ) {
                        String filePath = img.getFileName();
                        String fileName = MoneyFormat.getFileName(filePath);
                        fileName = ImageUtils2.buildPhotoFileName(fileName);
                        String imgPath = StoragePaths.getImgDir(appContext) + "/" + fileName;
                        // If resizing throws, the exception is only printed, and the record is
                        // still inserted under the new file name.
                        try {
                            ImageUtils2.resizeImageTo(appContext,filePath,imgPath,400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the bare file name of the resized copy is stored, not its full
                        // path.
                        img.setFileName(MoneyFormat.getFileName(imgPath));
                        id = MainActivity.posApp.getDataManager().getImgFileDao().insert(img.toArray());
                        if ( id > 0) {
                            img.setId(String.valueOf(id));
                            MainActivity.posApp.getDataManager().getImgFileTable().addItem(img);
                            if (first) {
                                v = String.valueOf(id);
                                first = false;
                            } else {
                                v += "," + String.valueOf(id);
                            }
                        }
                    } else if ( !img.isEmpty() && img.getIdNumber() > 0 ) {
                        if (first) {
                            v = String.valueOf(img.getId());
                            first = false;
                        } else {
                            v += "," + img.getId();
                        }
                    }
                }

                obj.setIdsFile(v);
            }

            obj.setDetailedDescription(descriptionField.getText().toString());
            // A missing or non-positive provider is saved as an empty id, which loadItemFields
            // also reads as no provider.
            if ( provider != null && provider.getIdAsLong() > 0 ) {
                obj.setIdProvider(provider.getId());
            } else {
                obj.setIdProvider("");
            }
            obj.setCodeItemProvider(providerBarcodeField.getText().toString());
            obj.setBuyPrice(purchasePriceField.getText().toString());
            obj.setComments(commentsField.getText().toString());

            int messageId;
            if ( value ) {
                // The row is updated under the cached item's id. The cached item is overwritten
                // only when updateItem reports a positive count, so a failed write leaves it as it
                // was.
                obj.setId(item.getId());
                if (MainActivity.posApp.getDataManager().getItemDao().updateItem(obj.toArray()) > 0) {
                    item.copyFrom(obj);
                    CommonUtils.showToast(ItemUpdateActivity.this, R.string.message_updated_successfully);
                    // Success returns RESULT_CANCELED with an empty intent, while close and Back
                    // return 61937.
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                    return;
                }
                messageId = R.string.message_item_update_error;
            } else {
                messageId = R.string.message_item_register_error;
            }

            CommonUtils.showToast(ItemUpdateActivity.this, messageId);
        } else {
            CommonUtils.showToast(ItemUpdateActivity.this, R.string.message_item_fields_required);
        }
    }

    /**
     * Receives messages from the async provider load, the date picker and the photo adapter, and
     * acts on them by their what code. Overriding dispatchMessage sends every message straight
     * into this switch.
     */
    private class UiHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 518: {
                    // Builds a new, unsaved category from the message data, with id "-1" and an
                    // upper-cased name; the parent defaults to "-1".
                    String parId = msg.getData().getString("POS_CAT_PAR","-1");
                    String name = msg.getData().getString("CAT_DESC","");
                    category = new Category("-1",parId,name.toUpperCase());
                    categoryView.setText(category.getName());
                    break;
                }
                // The provider load has ended: the spinner from 273 is closed, providers are
                // reloaded, and in edit mode the form is filled.
                case 274:
                    if ( progressDialog != null ) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    providerAdapter.reload();
                    providerAdapter.notifyDataSetChanged();

                    if ( editMode ) {
                        loadItemFields();
                    }
                    break;
                // Shows a loading spinner; any previous spinner is dismissed first, so only one is
                // open.
                case 273:
                    if ( progressDialog != null ) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    progressDialog = DialogFactory.createProgressSpinner(
                            ItemUpdateActivity.this,
                            getResources().getString(R.string.dialog_message_loading_from_database)
                    );
                    break;
                case 4368:
                    expDateView.setText(msg.getData().getString("DATE_VALUE"));
                    break;
                case 519: {
                    // Builds a new, unsaved tax from the message, with missing values defaulting
                    // to "0.0". The price with tax is then refreshed at once.
                    String p = msg.getData().getString("TAX_DESC","");
                    String v = msg.getData().getString("TAX_VALUE","0.0");
                    String v2 = msg.getData().getString("TAX_VALUE2","0.0");
                    tax = new Discount(p,v,v2);
                    taxView.setText(tax.describe());

                    updateSalePlusTax();
                    break;
                }
                case 270:
                    // Scrolls to the last photo slot, which is the add-image placeholder; an empty
                    // list is clamped to position 0.
                    int p = imageAdapter.getPhotos().size() - 1;
                    if ( p <= 0 ) {
                        p = 0;
                    }
                    imageRecycler.smoothScrollToPosition(p);
                    break;
                case 262:
                    // Opens the file picker for several images; the chosen files come back to
                    // onActivityResult under request 264.
                    Intent intent = new Intent(appContext, FileSearchActivity.class);
                    intent.putExtra("MULTIPLE", true);
                    intent.putExtra("SEARCHFOR",getResources().getString(R.string.pick_images));
                    startActivityForResult(intent,264);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking orientation on API 18 and later keeps a rotation from recreating the activity
        // and refilling the form.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        setContentView(R.layout.dialog_add_item);
        this.setFinishOnTouchOutside(false);

        category = null;
        tax = null;
        taxBuy = null;
        popupWindow = null;
        item = null;
        // The handler and watcher must exist before the async load and the adapters below, which
        // receive or use them.
        handler = new ItemUpdateActivity.UiHandler();
        priceWatcher = new ItemUpdateActivity.PriceWatcher();

        appContext = ItemUpdateActivity.this;

        editMode = false;

        categoryView = (TextView)findViewById(R.id.dialog_additem_tv_category);
        briefDescriptionField = (EditText)findViewById(R.id.dialog_additem_et_briefdescription);
        barcodeField= (EditText)findViewById(R.id.dialog_additem_et_barcode);
        stockField = (EditText)findViewById(R.id.dialog_additem_et_stock);
        salePriceField = (EditText)findViewById(R.id.dialog_additem_et_saleprice);
        discountableCheckBox = (CheckBox)findViewById(R.id.dialog_additem_chk_isdiscountable);
        taxView = (TextView)findViewById(R.id.dialog_additem_tv_tax);
        expDateView = (TextView)findViewById(R.id.dialog_additem_tv_expdate);
        regDateView = (TextView) findViewById(R.id.dialog_additem_tv_regdate);
        updateDateView = (TextView) findViewById(R.id.dialog_additem_tv_update);
        expirableCheckBox = (CheckBox)findViewById(R.id.dialog_additem_chk_isexpirable);
        descriptionField = (EditText)findViewById(R.id.dialog_additem_et_description);
        providerView  = (TextView)findViewById(R.id.dialog_additem_tv_provider);
        providerBarcodeField = (EditText)findViewById(R.id.dialog_additem_et_provbarcode);
        purchasePriceField = (EditText)findViewById(R.id.dialog_additem_et_purchaseprice);
        commentsField = (EditText)findViewById(R.id.dialog_additem_et_comments);
        regDateLayout = (LinearLayout)findViewById(R.id.dialog_additem_ll_regdate);
        updateLayout = (LinearLayout)findViewById(R.id.dialog_additem_ll_update);
        enabledCheckBox = (CheckBox)findViewById(R.id.dialog_additem_chk_isenabled);
        barcodeButton = (ImageButton)findViewById(R.id.dialog_additem_ibtn_barcode);
        providerBarcodeButton = (ImageButton)findViewById(R.id.dialog_additem_ibtn_barcodep);
        salePlusTaxField = (EditText)findViewById(R.id.dialog_additem_et_saleplustax);
        taxBuyView = (TextView)findViewById(R.id.dialog_additem_tv_taxbuy);
        totalBuyField = (EditText)findViewById(R.id.dialog_additem_et_totalbuy);
        profitMarginField = (EditText)findViewById(R.id.dialog_additem_et_profitmargin);

        TextView tv = (TextView)findViewById(R.id.dialog_additem_tv_head);
        tv.setText(getResources().getString(R.string.update_item));

        // ITM_ID is read as a string extra and parsed as a long; an id of 0 or less leaves edit
        // mode off and item null.
        if (getIntent().hasExtra("ITM_ID")) {
            long id = Long.parseLong(getIntent().getExtras().getString("ITM_ID","-1"));
            if (id > 0 ) {
                editMode = true;
                item = MainActivity.posApp.getDataManager().getItemTable().findByKey(id);
            }
        }

        // The async provider load reports back to handler; its 274 message is what fills the form
        // in edit mode.
        MainActivity.posApp.getDataManager().getBusinessDao().loadAsync(handler);

        categoryAdapter = new CategoryAdapter2(this,MainActivity.posApp.getDataManager().getCategoryTable().getItems(),null);
        taxAdapter = new TaxItemAdapter(this,MainActivity.posApp.getDataManager().getTaxTable().getItems(),null);
        taxBuyAdapter = new TaxItemAdapter(this,MainActivity.posApp.getDataManager().getTaxTable().getItems(),null);
        providerAdapter = new ProviderAdapter(this,MainActivity.posApp.getDataManager().getBusinessTable().getItems(),null);
        // Each adapter is reloaded and refreshed right away, so the popups have data before the
        // async load ends.
        categoryAdapter.reload();
        taxAdapter.reload();
        taxBuyAdapter.reload();
        providerAdapter.reload();

        categoryAdapter.notifyDataSetChanged();
        taxBuyAdapter.notifyDataSetChanged();
        taxAdapter.notifyDataSetChanged();
        providerAdapter.notifyDataSetChanged();

        closeButton = (Button)findViewById(R.id.dialog_additem_btn_close);
        registerButton= (Button)findViewById(R.id.dialog_additem_btn_register);
        imageRecycler = (RecyclerView) findViewById(R.id.dialog_additem_rv_image);
        imageRecycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        imageRecycler.setLayoutManager(layoutManager);

        imageAdapter = new PhotoAdapter(this,handler);
        imageRecycler.setAdapter(imageAdapter);

        // The enabled box and the registration and update date rows are shown here because they
        // belong to an existing item.
        enabledCheckBox.setVisibility(View.VISIBLE);
        regDateLayout.setVisibility(View.VISIBLE);
        updateLayout.setVisibility(View.VISIBLE);

        categoryView.setOnClickListener(ItemUpdateActivity.this);
        taxView.setOnClickListener(ItemUpdateActivity.this);
        providerView.setOnClickListener(ItemUpdateActivity.this);
        expDateView.setOnClickListener(ItemUpdateActivity.this);

        closeButton.setOnClickListener(ItemUpdateActivity.this);
        registerButton.setOnClickListener(ItemUpdateActivity.this);
        barcodeButton.setOnClickListener(ItemUpdateActivity.this);
        providerBarcodeButton.setOnClickListener(ItemUpdateActivity.this);
        taxBuyView.setOnClickListener(ItemUpdateActivity.this);

        // Watchers are attached only after all fields are found; text set by loadItemFields later
        // still triggers them.
        salePlusTaxField.addTextChangedListener(priceWatcher);
        salePriceField.addTextChangedListener(priceWatcher);
        totalBuyField.addTextChangedListener(priceWatcher);
        purchasePriceField.addTextChangedListener(priceWatcher);
        profitMarginField.addTextChangedListener(priceWatcher);
    }

    @Override
    protected void onDestroy() {
        // Clears the provider cache filled by the async load started in onCreate.
        MainActivity.posApp.getDataManager().getBusinessDao().resetCache();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reattaches the watcher to the two sale fields after the base class restores saved view
        // state.
        salePlusTaxField.addTextChangedListener(priceWatcher);
        salePriceField.addTextChangedListener(priceWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Detaches the watcher from the two sale fields before the base class saves state.
        salePriceField.removeTextChangedListener(priceWatcher);
        salePlusTaxField.removeTextChangedListener(priceWatcher);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent scanResult) {
        if (requestCode == 515 ) {
            // For request 515, a result code of 0 with a positive id reloads the providers and
            // selects the new one.
            if (resultCode == 0) {
                long id = scanResult.getLongExtra("DB_BUS_ID", -1);
                if (id > 0) {
                    providerAdapter.reload();
                    int index = providerAdapter.selectById(id);
                    provider = providerAdapter.itemAt(index);
                    providerView.setText(provider.toDisplayString());
                }
            }
        } else if (requestCode == 527) {
            // RESULT_CANCELED is 0 in Android, so each branch here acts on result code 0, the same
            // code that branch 515 checks.
            if (resultCode == RESULT_CANCELED) {
                barcodeField.setText(scanResult.getStringExtra("barcode"));
            }
        } else if ( requestCode == 528) {
            if (resultCode == RESULT_CANCELED) {
                providerBarcodeField.setText(scanResult.getStringExtra("barcode"));
            }
        } else if (requestCode == 264 ) {
            if (resultCode == RESULT_CANCELED) {
                // Keeps the non-empty photos already shown and appends picked files whose
                // upper-cased name contains ".JPG" or ".PNG". "a.png" matches, while "a.jpeg" does
                // not. The new entries carry an empty id and the file path. A fresh placeholder is
                // added last and the list is scrolled to it.
                String[] files = scanResult.getStringArrayExtra("FILES");

                List<Category2> list = new ArrayList<>();
                for ( Category2 photo : imageAdapter.getPhotos() ) {
                    if (!photo.isEmpty()) {
                        list.add(photo);
                    }
                }

                for ( String file : files ) {
                    if (file.toUpperCase().contains(".JPG") || file.toUpperCase().contains(".PNG")) {
                        list.add(new Category2("",file));
                    }
                }

                list.add(new Category2());
                imageAdapter.getPhotos().clear();
                imageAdapter.getPhotos().addAll(list);
                imageAdapter.notifyDataSetChanged();

                int p = imageAdapter.getPhotos().size() - 1;
                if ( p <= 0 ) {
                    p = 0;
                }
                imageRecycler.smoothScrollToPosition(p);
            }
        }
    }
}
