/*
 * Carries out the choice made in an item's option dialog: update through ItemUpdateActivity, copy
 * as a new stored item, delete, or print a barcode report. Indexes follow the order in
 * ItemsFragment.showItemOptions. Copy and delete change both the item DAO and the in-memory item
 * table, then redraw the owner's grid.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.ItemUpdateActivity;
import es.valrarex.printerplus.printcom.models.PrintTool;

class ItemOptionListener implements DialogInterface.OnClickListener {
	final ItemsFragment owner;
	final Item2 item;

	ItemOptionListener(ItemsFragment owner, Item2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0: // Actualizar
			intent = new Intent(owner.getActivity(), ItemUpdateActivity.class);
			intent.putExtra("ITM_ID", item.getId());
			// Request 516 makes ItemsFragment.onActivityResult redraw the grid when the activity
			// returns 0.
			owner.startActivityForResult(intent, 516);
			break;
		case 1: // Copiar
			Item2 itemCopy = new Item2();
			long itemId;
			itemCopy.copyFrom(item);
			// An id of -1 marks the copy as not yet stored; the real id is set only after a
			// successful insert.
			itemCopy.setId("-1");
			// The copy's description gets the localized copy label and " - " as a prefix.
			itemCopy.setBriefDescription(owner.getResources().getString(R.string.option_copy) + " - " + itemCopy.getBriefDescription());
			itemCopy.setBarcode(MoneyFormat.formatWithDeviceId(owner.getActivity(), 98) );
			String nowDateTime = DateUtils.getNowDateTime();
			itemCopy.setDateRegister(nowDateTime);
			itemCopy.setDateUpdated(nowDateTime);
			// The copy starts with no expiry, enabled and with zero stock, whatever the source
			// item had.
			itemCopy.setDateExpires("");
			itemCopy.setIsExpirable("0");
			itemCopy.setIsEnabled("1");
			itemCopy.setStock("0");
			itemId = MainActivity.posApp.getDataManager().getItemDao()
				.insertItem(itemCopy.toArray());
			// A non-positive id from insertItem means the insert failed; then only an error toast
			// is shown, and the in-memory table is left unchanged.
			if (itemId > 0) {
				CommonUtils.showToast(
					owner.getActivity(), R.string.message_registered_successfully);
				itemCopy.setId(String.valueOf(itemId));
				MainActivity.posApp.getDataManager().getItemTable().addItem(itemCopy);
				owner.refreshSelection();
			} else {
				CommonUtils.showToast(owner.getActivity(),
					R.string.message_item_register_error);
			}
			break;
		case 2: // BORRAR
			int cnt = MainActivity.posApp.getDataManager().getItemDao()
				.deleteItem(Long.parseLong(item.getId()));
			// The in-memory entry is removed only when the DAO reports at least one deleted row.
			if (cnt > 0) {
				CommonUtils.showToast(
					owner.getActivity(), R.string.dialog_message_deleted_succesfully);
				MainActivity.posApp.getDataManager().getItemTable().getItems().remove(item);
				owner.refreshSelection();
			} else {
				CommonUtils.showToast(
					owner.getActivity(), R.string.dialog_message_no_deleted);
			}
			break;
		// Index 3 is the empty separator entry and does nothing.
		case 3: // Separador
			break;
		case 4: // Imprimir códigos de barras
			// The barcode report is sent only when ensurePrinterApp returns true.
			if (PrintHelper.ensurePrinterApp(owner.context, owner.handler, false)) {
				PrintTool.sendOrder(owner.context,
					ReceiptBuilder.buildBarcodeReport(owner.context, item));
			}
			break;
		default:
			break;
		}
	}
}
