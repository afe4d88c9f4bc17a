/*
 * Edits the line currently selected on the open ticket, in a dialog-style activity. onCreate
 * copies that line into a working ReportItem, fills six edit fields from the original, and
 * attaches one FieldSyncWatcher to all of them. Each user edit goes into the working copy, and the
 * dependent field is refreshed: price, quantity, tax and discount drive the total, while a typed
 * total drives the unit price. The register button copies the working item back onto the ticket
 * line before finishing. The close button finishes with a different result code and leaves the
 * line untouched.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

public class ArtRepEditActivity extends Activity implements View.OnClickListener {
    /**
     * Set to the activity itself in onCreate and passed to the MoneyFormat calls that need a
     * context.
     */
    private Context context;
    private EditText descriptionField;
    private EditText unitPriceField;
    private EditText quantityField;
    private EditText sumField;
    private EditText taxField;
    private EditText discountField;
    private ImageButton closeButton;
    private Button registerButton;
    private ImageButton plusButton;
    private ImageButton minusButton;
    /**
     * The ticket's own line object, fetched from the current ticket; it changes only when the
     * register button copies the edits into it.
     */
    private ReportItem originalItem;
    /**
     * Working copy that receives every edit, so leaving through the close button discards all
     * changes.
     */
    private ReportItem editedItem;
    /**
     * A single watcher shared by all six fields; afterTextChanged tells them apart by comparing
     * each field's Editable instance.
     */
    private FieldSyncWatcher watcher;

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    public void onClick (View view) {
        if (view == closeButton) {
        	// originalItem is left as it was; the caller can tell this exit from a registered one
        	// by the result code.
        	setResult(61937);
            finish();
        } else if (view == registerButton) {
            // Commits all edits onto the ticket line in one step, just before finishing.
            originalItem.copyFrom(editedItem);
        	setResult(0);
            finish();
        } else if (view == plusButton) {
            // Adds one unit to the working quantity, so 2.0 becomes "3.0", and the field then
            // shows it with three decimals.
            editedItem.setQuantity(String.valueOf(editedItem.getQuantityAsDouble() + 1));
            // The watcher is detached around each programmatic setText so the new text is not
            // parsed back into the model as a user edit, and so the sum field does not recompute
            // the unit price.
            quantityField.removeTextChangedListener(watcher);
            quantityField.setText(MoneyFormat.formatThreeDecimals(editedItem.getQuantity()));
            quantityField.addTextChangedListener(watcher);
            sumField.removeTextChangedListener(watcher);
            sumField.setText(editedItem.getTotalWithTax());
            sumField.addTextChangedListener(watcher);
        } else if (view == minusButton) {
            // No lower bound is applied here, so a quantity of 0 becomes -1.
            editedItem.setQuantity(String.valueOf(editedItem.getQuantityAsDouble() - 1));
            quantityField.removeTextChangedListener(watcher);
            quantityField.setText(MoneyFormat.formatThreeDecimals(editedItem.getQuantity()));
            quantityField.addTextChangedListener(watcher);
            sumField.removeTextChangedListener(watcher);
            sumField.setText(editedItem.getTotalWithTax());
            sumField.addTextChangedListener(watcher);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_report_edit);
        watcher = new FieldSyncWatcher();
        context = this;
        // Needs a current ticket with a selected line; that object is edited only on register.
        originalItem = MainActivity.posApp.getStore().getCurrentTicket().getSelectedLine();
        editedItem = new ReportItem();
        editedItem.copyFrom(originalItem);
        // Obtención de la información de los campos de edición.
        descriptionField = (EditText) findViewById(R.id.dire_et_desc);
        unitPriceField = (EditText) findViewById(R.id.dire_et_unitprice);
        quantityField = (EditText) findViewById(R.id.dire_et_quantity);
        sumField = (EditText) findViewById(R.id.dire_et_sum);
        taxField = (EditText) findViewById(R.id.dire_et_ptax);
        discountField = (EditText) findViewById(R.id.dire_et_disc);
        // Botones de acción
        closeButton = (ImageButton) findViewById(R.id.dire_ibtn_close);
        registerButton = (Button) findViewById(R.id.dire_btn_register);
        plusButton = (ImageButton) findViewById(R.id.dire_ibtn_plus);
        minusButton = (ImageButton) findViewById(R.id.dire_ibtn_minus);
        // El set de textos de los distintos widgets de edición se realiza a
        // través del modelo
        descriptionField.setText(originalItem.getDescription());
        quantityField.setText(MoneyFormat.formatQuantityWithSeparators(context, originalItem.getQuantity()));
        unitPriceField.setText(MoneyFormat.formatFiveDecimals(originalItem.getImpValue()));
        taxField.setText(MoneyFormat.truncateAmount(context, originalItem.getTax()));
        discountField.setText(originalItem.getDiscount());
        sumField.setText(MoneyFormat.truncateAmount(context, originalItem.getTotalWithTax()));
        // Listeners de las acciones comunes.
        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Botones para añadir o quitar unidades y finalmente listeners de dependencia
        // entre los valores. Hay campos que son dependientes de otros de forma que podemos
        // decir que estas rutinas encapsulan un pequeño motor de cálculo.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        descriptionField.addTextChangedListener(watcher);
        quantityField.addTextChangedListener(watcher);
        unitPriceField.addTextChangedListener(watcher);
        taxField.addTextChangedListener(watcher);
        discountField.addTextChangedListener(watcher);
        sumField.addTextChangedListener(watcher);
    }

    /**
     * De esta forma podremos mantener actualizados todos los campos cuando alguno
     * de ellos sea modificado por el usuario. Es una especie de pequeño motor para
     * establecer las relaciones implícitas entre este tipo de campos.
     */
    class FieldSyncWatcher implements TextWatcher {
        /**
         * Each branch first turns incomplete input into zero so the model never receives a bare
         * sign or separator. It then rewrites only the dependent field, with the watcher detached.
         * Without detaching, a new total would rewrite the unit price, which would rewrite the
         * total again in a loop.
         */
        @Override
        public void afterTextChanged (Editable e) {
            // A typed total moves the unit price: an empty field or a lone "." counts as "0.00",
            // the model takes the total, and the price field is refreshed from the model with five
            // decimals.
            if (e == sumField.getEditableText()) {
                if (e.toString().isEmpty() || e.toString().equals(".")) {
                    editedItem.setImpValueFromTotal("0.00");
                } else {
                    editedItem.setImpValueFromTotal(e.toString());
                }
                unitPriceField.removeTextChangedListener(watcher);
                unitPriceField.setText(MoneyFormat.formatFiveDecimals(editedItem.getImpValue()));
                unitPriceField.addTextChangedListener(watcher);
            } else if (e == unitPriceField.getEditableText()) {
                if (e.toString().isEmpty() || e.toString().equals(".")) {
                	editedItem.setImpValue("0.00");
                } else {
                	editedItem.setImpValue(e.toString());
                }
                sumField.removeTextChangedListener(watcher);
                sumField.setText(MoneyFormat.truncateAmount(context, editedItem.getTotalWithTax()));
                sumField.addTextChangedListener(watcher);
            } else if (e == quantityField.getEditableText()) {
                // Text that is still only a sign or a separator, such as "-" or "+,", counts as
                // 0.000, so the user can type a signed or decimal quantity one character at a
                // time.
                if (e.toString().isEmpty() || e.toString().equals("-") ||
                    e.toString().equals("+") ||
                    e.toString().equals(",") ||
                    e.toString().equals(".") ||
                    e.toString().equals("-.") ||
                    e.toString().equals("+.") ||
                    e.toString().equals("-,") ||
                    e.toString().equals("+,")) {
                	editedItem.setQuantity("0.000");
                } else {
                	editedItem.setQuantity(e.toString());
                }
                sumField.removeTextChangedListener(watcher);
                sumField.setText(MoneyFormat.truncateAmount(context, editedItem.getTotalWithTax()));
                sumField.addTextChangedListener(watcher);
            } else if (e == descriptionField.getEditableText()) {
            	// Only the model copy is upper-cased; the field keeps the text exactly as typed.
            	editedItem.setDescription(e.toString().toUpperCase());
            } else if (e == discountField.getEditableText()) {
            	// Only an empty field maps to "0" here; a lone "." is passed to the model as
            	// typed.
            	if (e.toString().isEmpty()) {
                	editedItem.setDiscount("0");
                } else {
                	editedItem.setDiscount(e.toString());
                }
                sumField.removeTextChangedListener(watcher);
                sumField.setText(MoneyFormat.truncateAmount(context, editedItem.getTotalWithTax()));
                sumField.addTextChangedListener(watcher);
            } else if (e == taxField.getEditableText()) {
                if (e.toString().isEmpty() || e.toString().equals(".")) {
                	editedItem.setTax("0.00");
                } else {
                	editedItem.setTax(e.toString());
                }
                sumField.removeTextChangedListener(watcher);
                sumField.setText(MoneyFormat.truncateAmount(context, editedItem.getTotalWithTax()));
                sumField.addTextChangedListener(watcher);
            }
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count,
                                       int after) {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before,
                                   int count) {
        }
    }
}
