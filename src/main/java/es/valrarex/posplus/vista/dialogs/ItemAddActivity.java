/*
 * Collects a new catalogue item's fields in a form and stores the item along with any new
 * category, taxes and photos it needs. onCreate binds the views and the category, tax and provider
 * adapters, and hooks one PriceWatcher to five price fields so that sale price, price with tax,
 * purchase price, purchase total and margin recompute one another. Pickers and helper screens
 * report back through UiHandler messages or onActivityResult, which set the shared fields
 * category, saleTax, purchaseTax and provider and fill the photo list. register checks the
 * required fields, then inserts the missing rows one after another, each later step gated on the
 * earlier ones succeeding, before inserting the item and closing.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * The form closes only through cancel or a successful register, because back presses are ignored
 * and touches outside the window do not finish it.
 */
public class ItemAddActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate with no looper argument, so it handles messages on the UI thread. It
	 * branches on msg.what, and every handled branch returns at once.
	 */
	private class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			int pos;
			
			// Cuando se piden imagenes para el articulo
			if(msg.what == 262) {

				// Asks FileSearchActivity for several files at once; the reply comes back in
				// onActivityResult under REQUEST_SEARCH_PHOTOS.
				Intent myIntent = new Intent(ItemAddActivity.this, FileSearchActivity.class);
				myIntent.putExtra("MULTIPLE", true);
				myIntent.putExtra("SEARCHFOR", getResources().getString(R.string.pick_images));
				startActivityForResult(myIntent, REQUEST_SEARCH_PHOTOS);
				return;
			}
			// Se muestra el scroll al final
			else if(msg.what == 270) {

                // Targets the last photo slot, clamped to zero: with 4 photos it scrolls to 3, and
                // with 1 or 0 photos it scrolls to 0.
                if((imageAdapter.getPhotos().size() - 1) > 0) pos = (imageAdapter.getPhotos().size() - 1);
                else pos = 0;
                imageList.smoothScrollToPosition(pos);
                return;
			}
			// Cuando tenemos el resultado de la fecha para caducidad
			else if(msg.what == 4368) {

				// 4368 is the code onClick passes to the date picker, so this writes the chosen
				// date text that register stores when the expirable box is ticked.
				expDateView.setText(msg.getData().getString("DATE_VALUE"));
				return;
			}
			// Mensaje de proceso realizandose
			else if(msg.what == 273) {

				// Dismisses any spinner still showing before creating a new one, so progressDialog
				// holds at most one.
				if(progressDialog != null) {

					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = DialogFactory.createProgressSpinner(ItemAddActivity.this, 
						getResources().getString(R.string.dialog_message_loading_from_database));
				return;
			}
			// Finalizacion del proceso
			else if(msg.what == 274) {

				// Clears the spinner and reloads providerAdapter so the provider popup lists the
				// current rows.
				if(progressDialog != null) {

					progressDialog.dismiss();
					progressDialog = null;
				}
				providerAdapter.reload();
				return;
			}
			// Selección de la categoria del articulo en proceso
			else if(msg.what == 518) {

				String parentartguid = msg.getData().getString("POS_CAT_PAR", "-1");
				String desc = msg.getData().getString("CAT_DESC", "");

				// The category gets id "-1" and an upper-cased name, with parent "-1" and an empty
				// name when the extras are missing. register inserts it as a new row whenever its
				// getIdValue() is not positive.
				category = new Category("-1", parentartguid, desc.toUpperCase());
				categoryView.setText(category.getName());
				return;
			}
			// Seleccion del impuesto y el porcentaje
			else if(msg.what == 519) {

				String desc = msg.getData().getString("TAX_DESC", "");
				String value = msg.getData().getString("TAX_VALUE", "0.0");
				String rate = msg.getData().getString("TAX_VALUE2", "0.0");

				// TAX_VALUE is the rate the price calculations parse and TAX_VALUE2 the surcharge.
				// Their "0.0" defaults keep parseDouble from failing, and the taxed price is
				// refreshed at once.
				saleTax = new Discount(desc, value, rate);
				taxView.setText(saleTax.describe());
				updateSalePlusTax();
				return;
			}
		}
	}
	
	/**
	 * Request codes told apart in onActivityResult; each barcode button has its own code so the
	 * scan lands in the right field.
	 */
	private static final int REQUEST_FOR_BARCODEREADER = 0x020F;
	private static final int REQUEST_FOR_BARCODEREADER_FOR_PROVBC = 0x0210;
	private static final int REQUEST_SEARCH_PHOTOS = 0x0108;
	
	private EditText briefDescriptionEdit;
	private EditText barcodeEdit;
	private EditText stockEdit;
	private EditText salePriceEdit;
	private CheckBox discountCheck;
	private CheckBox expirableCheck;
	private EditText descriptionEdit;
	private EditText providerBarcodeEdit;
	private EditText purchasePriceEdit;
	private EditText commentsEdit;
	private EditText salePlusTaxEdit;
	private EditText totalBuyEdit;
	EditText profitMarginEdit;

	/* Los utilizamos al mismo tiempo para el text*/
	private PriceWatcher priceWatcher;
	
	private Button closeButton;
	private Button registerButton;
	private ImageButton barcodeButton;
	private ImageButton providerBarcodeButton;
	
	private RecyclerView imageList;
	private RecyclerView.LayoutManager layoutManager;
	private PhotoAdapter imageAdapter;
	
	/**
	 * Null until picked in the popup or preset through the CAT_ID extra; register refuses to save
	 * without it.
	 */
	Category category;
	TextView categoryView;
	CategoryAdapter2 categoryAdapter;
	/**
	 * Its percent drives the sale price conversions. It is set by message 519 or, while still
	 * null, from taxAdapter's selected item in updateSalePlusTax.
	 */
	Discount saleTax;
	TaxItemAdapter taxAdapter;
	/**
	 * Filled from taxBuyAdapter by updateTotalBuy when null; register fails if it is still null.
	 */
	Discount purchaseTax;
    TextView taxBuyView;
	TextView taxView;
	TaxItemAdapter taxBuyAdapter;

    private TextView expDateView;
	Handler handler;
	/**
	 * Set from the provider popup or after request 515 returns; only a positive id is saved with
	 * the item.
	 */
	Customer provider;
	TextView providerView;
	ProviderAdapter providerAdapter;		
	
	Context context;
	/**
	 * One popup is shared by all four pickers; each picker click dismisses the open one before
	 * creating its own.
	 */
	PopupWindow popup;		
		
	private ProgressDialog progressDialog = null;
		
	/**
	 * Row-click handlers for the four popups, each constructed with this activity so it can write
	 * the selection back.
	 */
	private AdapterView.OnItemClickListener categoryListener = new ItemAddItemClickListener(this);
	private AdapterView.OnItemClickListener taxListener = new ItemPickerClickListener(this);
	private AdapterView.OnItemClickListener taxBuyListener = new ItemSelectClickListener(this);
	private AdapterView.OnItemClickListener providerListener = new ProviderPickClickListener(this);
	
	/**
	 * Leaves without saving and reports result code 61937 to the caller.
	 */
	private void cancel() {
		
		this.setResult(61937);
		ItemAddActivity.this.finish();
	}

	/**
	 * Builds an Item2 and writes new rows in this order: category, sale tax, purchase tax, photos,
	 * then the item. Once success turns false, every later database step is skipped, though the
	 * remaining fields are still copied into the item. Rows inserted before a failure stay stored.
	 */
	private void register() {

        boolean success = false;

        // Remains the generic error unless the required-field check fails, so a failed insert
        // shows message_item_register_error.
        int errorMessage = R.string.message_item_register_error;

        // For example, an empty stock field selects message_item_fields_required and nothing is
        // written. Purchase price, provider and description are not checked here.
        if (category == null ||
                briefDescriptionEdit.getText().toString().isEmpty() ||
                barcodeEdit.getText().toString().isEmpty() ||
                stockEdit.getText().toString().isEmpty() ||
                salePriceEdit.getText().toString().isEmpty() ||
                saleTax == null) {

            errorMessage = R.string.message_item_fields_required;
        } else {

            success = true;

            // One timestamp is used for both the registered and the updated date.
            String currentDateTime = DateUtils.getNowDateTime();

            String tmpString = "";

            Item2 currentItem = new Item2();

            currentItem.setDateRegister(currentDateTime);
            currentItem.setDateUpdated(currentDateTime);


            // Guardar la categoria existente
            if (category.getIdValue() > 0) {

                currentItem.setIdCategoryItem(category.getId());

            } else {

                // Buscar el id en la BD
                long colItem = MainActivity.
                        posApp.getDataManager().getCategoryDao().insert(category.toArray());

                // Insert returns the new row id, and a non-positive value fails the registration.
                // On success the category is also added to the in-memory category table.
                if (colItem > 0){

                    category.setId(String.valueOf(colItem));
                    currentItem.setIdCategoryItem(category.getId());

                    MainActivity.
                            posApp.getDataManager().getCategoryTable().addNode(category);// Save Category
                } else {
                    success = false;
                }
            }

            // Brief Description
            tmpString = briefDescriptionEdit.getText().toString();
            currentItem.setBriefDescription(tmpString);

            // Barcode
            tmpString = barcodeEdit.getText().toString();
            currentItem.setBarcode(tmpString);

            // Stocks
            tmpString = stockEdit.getText().toString();
            // Empty stock is already rejected above, so in practice this turns a lone "." into
            // "0.0".
            if(tmpString.isEmpty() || tmpString.equals("."))
                tmpString = "0.0";
            currentItem.setStock(tmpString);

            // Sale Price
            tmpString = salePriceEdit.getText().toString();
            // Stored exactly as typed, without the comma-to-dot replacement that the price
            // calculations apply.
            currentItem.setSalePrice(tmpString);

            // Is Discountable
            currentItem.setIsDiscountable(discountCheck.isChecked() ? "1" : "0");

            // Guardar el Impuesto
            if (success) {

                // saleTax cannot be null here because the required-field check demanded it. A
                // positive id reuses the row; otherwise the tax is inserted and added to the tax
                // table.
                if (saleTax != null && saleTax.getIdValue() > 0) {

                    currentItem.setIdTax(saleTax.getId());

                } else {

                    long colDiscount = MainActivity.
                            posApp.getDataManager().getTaxDao().insert(saleTax.toArray());

                    if (colDiscount > 0) {

                        saleTax.setId(String.valueOf(colDiscount));
                        currentItem.setIdTax(saleTax.getId());

                        MainActivity.
                                posApp.getDataManager().getTaxTable().addItem(saleTax);// Save Discount
                    } else {
                        success = false;
                    }
                }
            }

            //Guardar el impuesto de la compra
            if (success) {

                // Follows the same reuse-or-insert rule as the sale tax, except that a null
                // purchaseTax fails the registration.
                if (purchaseTax != null && purchaseTax.getIdValue() > 0) {
                    // Por que existe localmente
                    currentItem.setIdTaxBuy(purchaseTax.getId());
                } else if (purchaseTax != null) {

                    // Buscar el id en la BD
                    long purchaseTaxId = MainActivity.
                            posApp.getDataManager().getTaxDao().insert(purchaseTax.toArray());

                    if (purchaseTaxId > 0) {

                        purchaseTax.setId(String.valueOf(purchaseTaxId));
                        currentItem.setIdTaxBuy(purchaseTax.getId());

                        MainActivity.
                                posApp.getDataManager().getTaxTable().addItem(purchaseTax);// Save Discount
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            }

            // The expiry text is kept only while the box is ticked; an unticked item stores an
            // empty date.
            if (expirableCheck.isChecked()) {
                // Es expírable
                currentItem.setDateExpires(expDateView.getText().toString());
            } else {
                //No es expírable. Se mete ""
                currentItem.setDateExpires("");
            }

            // Expires
            currentItem.setIsExpirable(expirableCheck.isChecked() ? "1" : "0");

            // Save PHOTOS
            if (success) {

                // Builds a comma-separated list of new photo row ids: ids 7 then 9 give "7,9".
                // first keeps a comma off the front.
                tmpString = "";
                boolean first = true;// Avoid to add , in the first item
                for (Category2 photo : imageAdapter.getPhotos()) {

                    // Skips the empty trailing placeholder and photos that already have a positive
                    // id.
                    if (!photo.isEmpty() && photo.getIdNumber() <= 0) {

                        // Copy Image to media folder
                        String fullUri = photo.getFileName();

                        // change name
                        String fileName = MoneyFormat.getFileName(fullUri);
                        String mainPath = StoragePaths.getImgDir(ItemAddActivity.this);
                        // The copy goes into the app image directory under a name from
                        // ImageUtils2.buildPhotoFileName. Only the file name part of that path is
                        // then stored on the photo.
                        String completedImagePath = mainPath + '/' + ImageUtils2.buildPhotoFileName(fileName);
                        try {

                            // Writes a resized copy, passing 400 as the size argument; an
                            // exception is printed and processing continues.
                            ImageUtils2.resizeImageTo(ItemAddActivity.this, fullUri, completedImagePath, 4 * 100);
                        } catch(Exception e) {

                            e.printStackTrace();
                        }

                        photo.setFileName(MoneyFormat.getFileName(completedImagePath));

                        // Buscar el id en la BD
                        long colPhoto = MainActivity.
                                posApp.getDataManager().getImgFileDao().insert(photo.toArray());

                        // A photo whose insert returns a non-positive id is left out of the id
                        // list without failing the registration.
                        if (colPhoto > 0) {

                            photo.setId(String.valueOf(colPhoto));
                            MainActivity.
                                    posApp.getDataManager().getImgFileTable().addItem(photo);// Save Photo

                            if (first) {

                                tmpString += String.valueOf(colPhoto);
                                first = false;
                            } else {

                                tmpString += "," + String.valueOf(colPhoto);
                            }
                        }
                    }
                }

                currentItem.setIdsFile(tmpString);
            }

            // Description
            tmpString = descriptionEdit.getText().toString();
            currentItem.setDetailedDescription(tmpString);

            // Only a provider with a positive id is linked; otherwise the provider id is stored as
            // an empty string.
            if (provider != null && provider.getIdAsLong() > 0) {

                currentItem.setIdProvider(provider.getId());
            } else {

                currentItem.setIdProvider("");
            }

            // Provider Barcode
            tmpString = providerBarcodeEdit.getText().toString();
            currentItem.setCodeItemProvider(tmpString);

            // Purchase Price
            tmpString = purchasePriceEdit.getText().toString();
            currentItem.setBuyPrice(tmpString);

            // Comments
            tmpString = commentsEdit.getText().toString();
            currentItem.setComments(tmpString);

            ///////////////////////////////////////////
            // Guardar el item en la base de datos.
            ///////////////////////////////////////////
            if(success) {

                // Buscar el id en la BD
                long colItem = MainActivity.
                        posApp.getDataManager().getItemDao().insertItem(currentItem.toArray());

                // The item gets its id, and enters the in-memory item table, only after this
                // insert succeeds.
                if (colItem > 0) {

                    currentItem.setId(String.valueOf(colItem));

                    MainActivity.
                            posApp.getDataManager().getItemTable().addItem(currentItem);// Save Item
                }
                else {
                    success = false;
                }
            }
        }

        // On success, result 0 with an empty Intent goes back to the caller and the form closes.
        // On failure the form stays open so the user can correct it.
        if(success) {
            // Transaction success
            CommonUtils.showToast(ItemAddActivity.this, R.string.message_registered_successfully);
            this.setResult(0, new Intent());
            ItemAddActivity.this.finish();
        } else {
            // Show error
            CommonUtils.showToast(ItemAddActivity.this, errorMessage);
        }
    }
	
	/**
	 * Recomputes the price-with-tax field from the sale price and the sale tax percent, taking
	 * taxAdapter's selected item first if no tax was chosen. For example, "3,5" is read as 3.5,
	 * and an empty or "." price shows "0.00" after formatting.
	 */
	final void updateSalePlusTax() {

		if(saleTax == null){
			
			saleTax = taxAdapter.getSelectedItem();
		}

		String salePlusTaxStr = "0.00";
		if(!(salePriceEdit.getText().toString().isEmpty()) && !(salePriceEdit.getText().toString().equals(".")))
			salePlusTaxStr = TaxCalculator.addTax(context, 
					Double.parseDouble(salePriceEdit.getText().toString().replace(",", ".")), 
					Double.parseDouble(saleTax.getPercent())
					);

		// The watcher is detached while writing; otherwise the write would run the salePlusTaxEdit
		// branch and rewrite salePriceEdit through removeTax.
		salePlusTaxEdit.removeTextChangedListener(priceWatcher);
		salePlusTaxEdit.setText(MoneyFormat.formatAmount(context, salePlusTaxStr));
		salePlusTaxEdit.addTextChangedListener(priceWatcher);
	}
	
	/**
	 * Recomputes the purchase total from the purchase price and the purchase tax. It then chains
	 * to updateProfitMargin, which refreshes the sale price and the price with tax.
	 */
	final void updateTotalBuy() {
		
		if(purchaseTax == null){
			
			purchaseTax = taxBuyAdapter.getSelectedItem();
		}

		// Detached before setText so that writing the total does not run the totalBuyEdit branch,
		// which would rewrite the purchase price.
		totalBuyEdit.removeTextChangedListener(priceWatcher);

		String totalbuyStr = purchasePriceEdit.getText().toString();

		if(totalbuyStr.isEmpty() || totalbuyStr.equals("."))
			totalbuyStr = "0.00";
		else 
			totalbuyStr = TaxCalculator.addTax(context, 
					Double.parseDouble(totalbuyStr.replace(",", ".")), 
					Double.parseDouble(purchaseTax.getPercent())
					);

		totalBuyEdit.setText(MoneyFormat.formatAmount(context, totalbuyStr));
		totalBuyEdit.addTextChangedListener(priceWatcher);
		
		this.updateProfitMargin();
	}
	
	/**
	 * Derives the sale price by passing the purchase price to TaxCalculator.addTax with the margin
	 * as its percentage; a margin of "", "0" or "." is read as 0. The sale price is set
	 * unformatted with the watcher detached, so updateSalePlusTax is called directly to keep the
	 * taxed price in step.
	 */
	private void updateProfitMargin() {
		
		String totalbuyStr = purchasePriceEdit.getText().toString();		
		if(totalbuyStr.isEmpty() || totalbuyStr.equals(".")) totalbuyStr = "0.0";
		
		String marginStr = profitMarginEdit.getText().toString();
		if(marginStr.isEmpty() || marginStr.equals("0") || marginStr.equals("."))
			marginStr = "0";
		else 
			marginStr = profitMarginEdit.getText().toString();
		
		String lastPrice = TaxCalculator.addTax(context, 
				Double.parseDouble(totalbuyStr.replace(",", ".")),
				Double.parseDouble(marginStr)
				);
		
		salePriceEdit.removeTextChangedListener(priceWatcher);
		salePriceEdit.setText(lastPrice);
		salePriceEdit.addTextChangedListener(priceWatcher);
		
		this.updateSalePlusTax();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Do nothing!		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index;
		
		// Result code 0 is treated as the accepted outcome in every case; any other code leaves
		// the form unchanged.
		switch(requestCode) {
		case REQUEST_FOR_BARCODEREADER: {

			if (resultCode != 0) return;
			
			// The scanned value replaces whatever barcode was typed or preset in onCreate.
			barcodeEdit.setText(data.getStringExtra("barcode"));
			break;
		}
		case REQUEST_FOR_BARCODEREADER_FOR_PROVBC: {

			if (resultCode != 0) return;
			
			providerBarcodeEdit.setText(data.getStringExtra("barcode"));
			break;
		}
		case 515: {

			if(resultCode == 0) {

				// Only a positive DB_BUS_ID is acted on. The provider list is reloaded before
				// selectById so a newly stored provider can be found.
				long id = data.getLongExtra("DB_BUS_ID", -1);
				if(id > 0) {

					providerAdapter.reload();
					index = providerAdapter.selectById(id);
					provider = providerAdapter.itemAt(index);
					providerView.setText(provider.getName());
				}
			}
			break;
		}
		case REQUEST_SEARCH_PHOTOS: {

			if(resultCode == 0) {

				// Obtenemos las imagenes retornadas.
				final String[] returnedFiles = data.getStringArrayExtra("FILES");

				// Walks back from the end to the highest-index empty placeholder and removes it,
				// so new files go before the placeholder that is re-added.
				int pos = imageAdapter.getPhotos().size() - 1;
				boolean found = false;
				int last = -1;

				while(!found && (pos >= 0)) {

					Category2 photo = imageAdapter.getPhotos().get(pos);
					if(photo.isEmpty()) {

						last = pos;
						found = true;
					}

					pos -= 1;
				}
				// Eliminamos la imagen de fin.
				imageAdapter.getPhotos().remove(last);

				for(String file : returnedFiles) {

					// Extensions are matched case-insensitively by containment, so "a.Jpg" and
					// "B.PNG" are accepted and "c.gif" is skipped.
					if(file.toUpperCase().contains(".JPEG") || file.toUpperCase().contains(".JPG") || file.toUpperCase().contains(".PNG")) {

						// Agregamos la imagen.
                        Category2 photo = new Category2("", file);
                        // Each accepted file becomes a photo with an empty id. After the loop a
                        // fresh empty placeholder is appended, the adapter is refreshed, and the
                        // list scrolls to the last slot using the same clamping as message 270.
                        imageAdapter.getPhotos().add(photo);
					}
				}

	            // Agregamos la imagen de final
				imageAdapter.getPhotos().add(new Category2());

				// Actualizamos la tabla
				imageAdapter.notifyDataSetChanged();
				
				// Nos escrolleamos al final
		        if((imageAdapter.getPhotos().size() - 1) > 0) pos = (imageAdapter.getPhotos().size() - 1);
		        else pos = 0;
		        imageList.smoothScrollToPosition(pos);
			}
			break;
		}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Dispatches by view identity; each branch either opens a result request, shows a popup,
		// or calls cancel or register.
		Intent myIntent;
		
		// Caducidad - Expiry Date
		if(view == expDateView) {

			// The picker replies to handler with message 4368. The expirable box is ticked right
			// away, since a date was requested.
			DialogFactory.createDatePicker(this, handler, 4368).show();

            expirableCheck.setChecked(true);
		}
		else if(view == closeButton) cancel();
		else if(view == barcodeButton) {

			// Without a camera only a toast is shown; otherwise the scan reply arrives under
			// REQUEST_FOR_BARCODEREADER.
			if(CameraSupport.hasCamera(this) == false) CommonUtils.showToast(this, R.string.message_not_camera);
			else {

				myIntent = new Intent(this, BarcodeActivity.class);
				startActivityForResult(myIntent, REQUEST_FOR_BARCODEREADER);
			}
		}
		else if(view == providerBarcodeButton) {

			if(CameraSupport.hasCamera(this) == false) CommonUtils.showToast(this, R.string.message_not_camera);
			else {

				myIntent = new Intent(this, BarcodeActivity.class);
				startActivityForResult(myIntent, REQUEST_FOR_BARCODEREADER_FOR_PROVBC);
			}
		}
		else if(view == registerButton) register();
		else if(view == categoryView) {

			if(popup != null) {

				popup.dismiss();
				popup = null;
			}
			// Each picker anchors the shared popup to its own view; the provider popup passes 400
			// instead of 300 as the size argument.
			popup = PopupFactory.createPopup(ItemAddActivity.this, categoryView, categoryAdapter, 300, categoryListener);
		}
		else if(view == taxView) {

			if(popup != null) {

				popup.dismiss();
				popup = null;
			}
			popup = PopupFactory.createPopup(ItemAddActivity.this, taxView, taxAdapter, 300, taxListener);
		} 
		else if(view == taxBuyView) {

			if(popup != null) {

				popup.dismiss();
				popup = null;
			}
			popup = PopupFactory.createPopup(ItemAddActivity.this, taxBuyView, taxBuyAdapter, 300, taxBuyListener);
		} 
		else if(view == providerView) {

			if(popup != null) {

				popup.dismiss();
				popup = null;
			}
			popup = PopupFactory.createPopup(ItemAddActivity.this, providerView, providerAdapter, 400, providerListener);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On API 18 and above the orientation is locked, so rotation does not recreate the
		// activity and drop the chosen category, taxes and photos held in fields.
		if (Build.VERSION.SDK_INT >= 18) {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    	}
		
		this.setContentView(R.layout.dialog_add_item);
		this.setFinishOnTouchOutside(false);
		
		priceWatcher = new PriceWatcher();
		
		category = null;
		purchaseTax = null;

		popup = null;
		
		// Created here so its messages run on the UI thread; it is passed to loadAsync, the photo
		// adapter and the date picker.
		handler = new UiHandler();
		
		context = this;
		    	
    	// The value from formatWithDeviceId, called with argument 9, becomes the initial barcode
    	// below.
    	String androidId = MoneyFormat.formatWithDeviceId(this, 9);
    	
    	categoryView = (TextView) findViewById(R.id.dialog_additem_tv_category);
    	briefDescriptionEdit = (EditText) findViewById(R.id.dialog_additem_et_briefdescription);
    	barcodeEdit = (EditText) findViewById(R.id.dialog_additem_et_barcode);
    	stockEdit = (EditText) findViewById(R.id.dialog_additem_et_stock);
    	salePriceEdit = (EditText) findViewById(R.id.dialog_additem_et_saleprice);
    	discountCheck = (CheckBox) findViewById(R.id.dialog_additem_chk_isdiscountable);
    	taxBuyView = (TextView) findViewById(R.id.dialog_additem_tv_taxbuy);
    	taxView = (TextView) findViewById(R.id.dialog_additem_tv_tax);
    	expDateView = (TextView) findViewById(R.id.dialog_additem_tv_expdate);
    	expirableCheck = (CheckBox) findViewById(R.id.dialog_additem_chk_isexpirable);
    	descriptionEdit = (EditText) findViewById(R.id.dialog_additem_et_description);
    	providerView = (TextView) findViewById(R.id.dialog_additem_tv_provider);
    	providerBarcodeEdit = (EditText) findViewById(R.id.dialog_additem_et_provbarcode);
    	purchasePriceEdit = (EditText) findViewById(R.id.dialog_additem_et_purchaseprice);
    	commentsEdit = (EditText) findViewById(R.id.dialog_additem_et_comments);
    	barcodeButton = (ImageButton) findViewById(R.id.dialog_additem_ibtn_barcode);
    	providerBarcodeButton = (ImageButton) findViewById(R.id.dialog_additem_ibtn_barcodep);
    	salePlusTaxEdit = (EditText) findViewById(R.id.dialog_additem_et_saleplustax);
    	totalBuyEdit = (EditText) findViewById(R.id.dialog_additem_et_totalbuy);
    	profitMarginEdit = (EditText) findViewById(R.id.dialog_additem_et_profitmargin);
    	
		// Starts the asynchronous provider load, reporting to handler; onDestroy resets this DAO's
		// cache.
		MainActivity.posApp.getDataManager().getBusinessDao().loadAsync(handler);
		// Valor inicial del codigo de barras
    	barcodeEdit.setText(androidId);
    	
    	// Both tax adapters wrap the same tax table items but keep separate selections for sale
    	// and purchase.
    	categoryAdapter = new CategoryAdapter2(ItemAddActivity.this, MainActivity.posApp.getDataManager().getCategoryTable().getItems(), null);
     	taxAdapter = new TaxItemAdapter(ItemAddActivity.this, MainActivity.posApp.getDataManager().getTaxTable().getItems(), null);
     	taxBuyAdapter = new TaxItemAdapter(ItemAddActivity.this, MainActivity.posApp.getDataManager().getTaxTable().getItems(), null);
 		providerAdapter = new ProviderAdapter(ItemAddActivity.this, MainActivity.posApp.getDataManager().getBusinessTable().getItems(), null);
 		
 		categoryAdapter.reload();
    	taxAdapter.reload();
    	taxBuyAdapter.reload();
 		providerAdapter.reload();
 		
 		if(this.getIntent().hasExtra("CAT_ID")) {
 	    	
 	    	// Preselects the category from the CAT_ID extra; getLong falls back to 1 when the
 	    	// value cannot be read as a long.
 	    	int index = categoryAdapter.selectById(getIntent().getExtras().getLong("CAT_ID", 1));
 	    	category = categoryAdapter.itemAt(index);
 	    	categoryView.setText(category.getName());
 	    }
 		
		closeButton = (Button) findViewById(R.id.dialog_additem_btn_close);
		registerButton = (Button) findViewById(R.id.dialog_additem_btn_register);
		
		// Attach the list adapter
        imageList = (RecyclerView) findViewById(R.id.dialog_additem_rv_image);
        imageList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, 
        		LinearLayoutManager.HORIZONTAL, 
        		false);
        
        imageList.setLayoutManager(layoutManager);
        
        // PhotoAdapter receives handler, the channel on which messages 262 and 270 are handled.
        imageAdapter = new PhotoAdapter(ItemAddActivity.this, handler);
        imageList.setAdapter(imageAdapter);		
		
		categoryView.setOnClickListener(this);
		taxView.setOnClickListener(this);
		taxBuyView.setOnClickListener(this);
		providerView.setOnClickListener(this);
		expDateView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		barcodeButton.setOnClickListener(this);
		providerBarcodeButton.setOnClickListener(this);	
		
		// The watcher is attached after the initial texts are set; from here on, an edit in any of
		// the five fields starts the price chain.
		salePriceEdit.addTextChangedListener(priceWatcher);
		
		salePlusTaxEdit.addTextChangedListener(priceWatcher);
		
		profitMarginEdit.addTextChangedListener(priceWatcher);
		
		totalBuyEdit.addTextChangedListener(priceWatcher);
		purchasePriceEdit.addTextChangedListener(priceWatcher);
		
		// post queues these on the UI thread to run after onCreate returns; each is constructed
		// with this activity.
		profitMarginEdit.post(new ItemAddTotalUpdater(this));
		taxView.post(new ItemFirstFieldUpdater(this));
		taxBuyView.post(new ItemSecondFieldUpdater(this));
	}
	
	@Override
	protected void onDestroy() {
		
		// Clean local
		MainActivity.posApp.getDataManager().getBusinessDao().resetCache();
		super.onDestroy();
	}

	/**
	 * Class handler for calculations
	 */
	class PriceWatcher implements TextWatcher {
		
		PriceWatcher() {
			
		}
		
		/**
		 * Runs after each edit of a watched field, and only the branch for the edited field runs.
		 * Each write to another field is wrapped in remove and add of the watcher, so one edit
		 * gives one pass. Empty or "." input maps to "0.00", and without a chosen tax the paired
		 * field is cleared to "".
		 */
		@Override
		public void afterTextChanged(Editable editable) {
		
			String totalStr = "0.00";
			String lastPrice = "0.00";
			
			// Si el campo editado es el precio de venta
			if(editable == salePriceEdit.getEditableText()) {
				
				if(editable.toString().isEmpty() || editable.toString().equals("."))
					totalStr = "0.00";
				else if(saleTax != null)
					totalStr = TaxCalculator.addTax(context, 
							Double.parseDouble(editable.toString().replace(",", ".")),
							Double.parseDouble(saleTax.getPercent())
							);
				else 
					totalStr = "";
				
				// Forward direction: the sale price plus the sale tax goes into salePlusTaxEdit.
				salePlusTaxEdit.removeTextChangedListener(priceWatcher);
				salePlusTaxEdit.setText(totalStr);
				salePlusTaxEdit.addTextChangedListener(priceWatcher);
			}
			// Si el campo editado es el precio de venta con los impuestos
			else if(editable == salePlusTaxEdit.getEditableText()) {
				
				if(editable.toString().isEmpty() || editable.toString().equals("."))
					lastPrice = "0.00";
				else if(saleTax != null)
					lastPrice = TaxCalculator.removeTax(context, 
							Double.parseDouble(editable.toString().replace(",", ".")),
							Double.parseDouble(saleTax.getPercent())
							);
				else 
					lastPrice = "";
				
				// Reverse direction: removeTax derives the net sale price from the taxed one.
				salePriceEdit.removeTextChangedListener(priceWatcher);
				salePriceEdit.setText(lastPrice);
				salePriceEdit.addTextChangedListener(priceWatcher);
			}
			// Si el campo editado es el precio de compra
			else if(editable == purchasePriceEdit.getEditableText()) {
	
				// A purchase price edit runs the same chain as other callers of updateTotalBuy:
				// total, then margin, then sale prices.
				ItemAddActivity.this.updateTotalBuy();
			}
			// Si el campo editado es el precio de compra con impuestos
			else if(editable == totalBuyEdit.getEditableText()) {
				
				// The taxed purchase total is converted back into the purchase price, then the
				// margin step recomputes the sale side.
				String totalbuyStr = totalBuyEdit.getText().toString();

				if(totalbuyStr.isEmpty() || totalbuyStr.equals("."))
					totalbuyStr = "0.00";
				else if(purchaseTax != null) 
					totalbuyStr = TaxCalculator.removeTax(context, 
							Double.parseDouble(totalbuyStr.replace(",", ".")),
							Double.parseDouble(purchaseTax.getPercent())
							);
				else 
					totalbuyStr = "";
				
				purchasePriceEdit.removeTextChangedListener(priceWatcher);
				purchasePriceEdit.setText(totalbuyStr);
				purchasePriceEdit.addTextChangedListener(priceWatcher);

				updateProfitMargin();
			}
			else if(editable == profitMarginEdit.getEditableText()) {
				
				// A margin change recomputes only the sale price and the taxed sale price; the
				// purchase fields are left as they are.
				updateProfitMargin();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			// Do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			// Do nothing
		}		
	}	
}
