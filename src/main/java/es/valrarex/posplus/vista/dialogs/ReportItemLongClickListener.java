package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;

class ReportItemLongClickListener implements AdapterView.OnItemLongClickListener{

	final ReportSummaryDialog dialog;
	
	ReportItemLongClickListener(ReportSummaryDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		Report2 item = (Report2) parent.getItemAtPosition(position);
		Report report = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(item.getIdReportTypeAsInt()); 

		// selectedItem is set before any menu opens, so the menus can use it.
		dialog.selectedItem = item;
		
		// Receipt types open the receipt menu. Types that edit stock open the refund menu when they
		// charge money and the item menu otherwise. All other reports open the delivery menu.
		if(report.isReceipt())
			dialog.showReceiptMenu(position,item);
		else if(report.isStockEdit())
		{
			if(report.isChargeMoney())
				dialog.showRefundMenu(position, item);
			else
				dialog.showFullMenu(position,item);
		}
		else
		{
			report.isChargeMoney();
			dialog.showDeliveryMenu(position, item);
		}

		return false;
	}

}
