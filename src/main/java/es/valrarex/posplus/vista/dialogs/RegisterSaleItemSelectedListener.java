/*
 * Adds a payment row each time a payment method is picked in the sale dialog. The row is inflated
 * into receivedLayout and wrapped in a ViewHolder that is registered on the sale. It then gets a
 * delete listener and an amount watcher. When money is still owed, the outstanding amount is
 * filled in, and the change display is recomputed.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.model.ViewHolder;
import es.valrarex.posplus.utils.MoneyFormat;

class RegisterSaleItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final RegisterSaleActivity	activity;
	
	RegisterSaleItemSelectedListener(RegisterSaleActivity theActivity) {
		activity = theActivity;
	}

	@Override
    public void onItemSelected (AdapterView<?> adapterView, View view,
                                int pos, long id) {
        // Un nuevo campo para un ingreso de efectivo.
        activity.paymentAdapter.setSelectedPosition(pos);
        PaymentMethod method = (PaymentMethod) activity.paymentAdapter.getItem(pos);
        final View child = View.inflate(activity, R.layout.vg_item_receivedcash,
                                                              null);
        activity.receivedLayout.addView(child);
        ViewHolder holder =
                new ViewHolder(child, ((PaymentMethod) activity.paymentAdapter.getItem(pos)).getId());
        // Guarda en el modelo la forma de pago.
        holder.getData().setName(method.getId());
        activity.sale.addPayment(holder);
        final ImageButton removeButton = (ImageButton) child.findViewById(R.id.vgitrx_ibtn_delete);
        final EditText amountEdit = (EditText) child.findViewById(R.id.vgitrx_et_amount);
        final TextView titleText = (TextView) child.findViewById(R.id.vgitrx_tv_description);
        // Título.
        titleText.setText(((PaymentMethod) activity.paymentAdapter.getItem(pos)).getName().toUpperCase());
        // Listener para borrado.
        removeButton.setOnClickListener(new ItemRemoveClickListener(this, child));
        // Si el cambio es negativo, se propone como importe la cantidad pendiente.
        double change = Double.parseDouble(activity.formatChange());
        if (change < 0) {
        	String amount = MoneyFormat.truncateAmount(activity, String.valueOf(change * -1));
            amountEdit.setText(amount);
            holder.getData().setAmount(amount);
            activity.updateChange();
        }
        // Filtrado del campo de ingreso.
        amountEdit.addTextChangedListener(new PriceTextWatcher(this, holder));
        activity.updateChange();
    }

    @Override
    public void onNothingSelected (AdapterView<?> adapterView) {
    }
}
