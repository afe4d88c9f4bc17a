/*
 * Keypad dialog for adding quick sale lines by typing a quantity and a price, either with
 * on-screen buttons through onClick or with a hardware keyboard through onKeyUp. editMode picks
 * which of the two text fields receives typed characters, and the arrow images show which field is
 * active. Done, or Enter while on the price field, builds a ReportItem from both fields and adds
 * it to the current ticket of the shared MainActivity.posApp store. It then posts message 707 to
 * MainActivity.mainHandler, plays a beep and resets the form for the next line. The title shows
 * the next line number, which is the ticket's item count plus one.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;

public class FastSaleActivity extends Activity implements View.OnClickListener {


    /**
     * toggleEditMode swaps between these two values, and getActiveEditField maps them to the
     * quantity or price field.
     */
    private static final int MODE_QUANTITY = 816;
    private static final int MODE_PRICE = 817;

    private TextView priceText,quantityText, itemTitleText;
    private View[] numberButtons;
    private View delButton, nextButton, doneButton, dotButton, arrowPrice, arrowQuantity,closeButton;
    /**
     * Starts as MODE_QUANTITY because onCreate calls resetForm, and onClick, toggleEditMode and
     * onKeyUp change it after that.
     */
    private int editMode;

    private Context context;
    /**
     * Holds the player of the last beep, which playBeep releases before creating the next one.
     */
    private MediaPlayer mpBeep;

    private void appendChar(char value) {
        TextView tv = getActiveEditField();
        String text = tv.getText().toString();
        // A dot is added only if the text has none, so "12.5" followed by '.' stays "12.5". Digits
        // are always added, with no limit on length or leading zeros.
        if ((value == '.' && !text.contains(".")) || (value != '.')) {
            text += value;
        }
        tv.setText(text);
    }
    /**
     * Same dot rule as appendChar, but it writes to a field passed in by the keyboard path instead
     * of the active one.
     */
    private void appendCharTo(char value,TextView tv) {
        String text = tv.getText().toString();
        if ((value == '.' && !text.contains(".")) || (value != '.')) {
            text += value;
        }
        tv.setText(text);
    }
    /**
     * On empty text nothing is removed and the field is set to empty again.
     */
    private void deleteLastCharFrom(TextView tv) {
        String text = tv.getText().toString();
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        tv.setText(text);
    }
    private void deleteChar() {
        TextView tv = getActiveEditField();
        String text = tv.getText().toString();
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        tv.setText(text);
    }

    private TextView getActiveEditField() {
        // Any mode other than MODE_QUANTITY, including -1, sends input to the price field.
        return editMode == MODE_QUANTITY ? quantityText : priceText;
    }

    private void toggleEditMode() {
        // Quantity becomes price and price becomes quantity. Any other value becomes -1, and
        // updateArrowVisibility then has no case for it.
        editMode = editMode == MODE_QUANTITY ? MODE_PRICE : editMode == MODE_PRICE ? MODE_QUANTITY : -1;
        updateArrowVisibility();
    }


    private void playBeep() {
        if (mpBeep != null) {
            mpBeep.release();
        }
        mpBeep = MediaPlayer.create(context, R.raw.beep);
        mpBeep.start();
    }

    private void resetForm() {
        // For a ticket that already holds two lines, the title becomes the item label followed by
        // " 3". The count is read again on each reset, so it goes up after each saved line.
        String title = getResources().getString(R.string.label_item) + " ";
        // Establecer ultimo elemento
        int nr = MainActivity.posApp.getStore().getCurrentTicket().getItems().size() + 1;
        title += nr;
        itemTitleText.setText(title);
        // Each reset returns input to the quantity field, with both fields empty.
        editMode = MODE_QUANTITY;
        quantityText.setText("");
        priceText.setText("");
        updateArrowVisibility();
    }

    private void saveSale() {
        boolean correct = true;

            // Both fields must be non-empty. A field holding only "." counts as filled and is
            // saved as "0.0" further down.
            if (!quantityText.getText().toString().isEmpty() && !priceText.getText().toString().isEmpty()) {
                correct = true;
            } else {
                correct = false;
            }

        if (correct) {
            ReportItem reportItem = new ReportItem();
            // The line's description is the title text, for example the item label followed by "
            // 3".
            reportItem.setDescription(itemTitleText.getText().toString());
            reportItem.setQuantity("1.00");
            reportItem.setDiscount("0");
            // The tax is the primary entry name from the data manager's tax table.
            reportItem.setTax(MainActivity.posApp.getDataManager().getTaxTable().getPrimaryName());
            String price, quantity;
            price = priceText.getText().toString();
            // A price or quantity of only "." becomes "0.0". Otherwise the typed text is passed on
            // as it is.
            if (price.isEmpty() || price.equals(".")) {
                price = "0.0";
            }
            quantity = quantityText.getText().toString();
            if (quantity.isEmpty() || quantity.equals(".")) {
                quantity = "0.0";
            }
            reportItem.setImpValueFromTotal(price);
            // This replaces the "1.00" set above with the typed quantity.
            reportItem.setQuantity(quantity);
            MainActivity.posApp.getStore().getCurrentTicket().addLine(reportItem);
            // The message is sent only after the line has been added to the ticket.
            MainActivity.mainHandler.sendEmptyMessage(707);
            playBeep();
            // Runs after addLine, so the new title number already counts the line just saved.
            resetForm();


        } else {
            CommonUtils.showToast(context, R.string.message_fields_no_filled);
        }


    }


    public void updateArrowVisibility() {
        // For a mode of -1 neither case matches, and both arrows keep their previous visibility.
        switch (editMode) {
            case MODE_PRICE:
                arrowQuantity.setVisibility(View.INVISIBLE);
                arrowPrice.setVisibility(View.VISIBLE);
                break;
            case MODE_QUANTITY:
                arrowQuantity.setVisibility(View.VISIBLE);
                arrowPrice.setVisibility(View.INVISIBLE);
                break;

        }
    }


    @Override
    public void onClick(View view) {
        // Stops the digit loop at the first button that matches.
        boolean found = false;
        if (view == delButton) {
            deleteChar();
        } else if (view == quantityText) {
            editMode = MODE_QUANTITY;
            updateArrowVisibility();
        } else if (view == priceText) {
            editMode = MODE_PRICE;
            updateArrowVisibility();
        } else if (view == nextButton) {
            toggleEditMode();
        } else if (view == closeButton) {
            this.finish();
        } else if (view == doneButton) {
            saveSale();
        } else if (view == dotButton) {
            appendChar('.');
        } else {
            // Button i types the character '0' + i, so index 7 types '7'.
            for (byte i = 0; !found && i < 10; i++) {
                if (view == numberButtons[i]) {
                    appendChar((char) ('0' + i));
                    found = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_fast_sale_item);
        // Kept for the toast in saveSale and for MediaPlayer.create in playBeep.
        this.context = this;
        numberButtons = new View[10];
        numberButtons[0] = findViewById(R.id.nfsi_btn_numb0);
        numberButtons[1] = findViewById(R.id.nfsi_btn_numb1);
        numberButtons[2] = findViewById(R.id.nfsi_btn_numb2);
        numberButtons[3] = findViewById(R.id.nfsi_btn_numb3);
        numberButtons[4] = findViewById(R.id.nfsi_btn_numb4);
        numberButtons[5] = findViewById(R.id.nfsi_btn_numb5);
        numberButtons[6] = findViewById(R.id.nfsi_btn_numb6);
        numberButtons[7] = findViewById(R.id.nfsi_btn_numb7);
        numberButtons[8] = findViewById(R.id.nfsi_btn_numb8);
        numberButtons[9] = findViewById(R.id.nfsi_btn_numb9);
        dotButton = findViewById(R.id.nfsi_btn_dot);
        delButton = findViewById(R.id.nfsi_ibtn_delete);
        nextButton = findViewById(R.id.nfsi_ibtn_next);
        doneButton = findViewById(R.id.nfsi_ibtn_done);
        closeButton = findViewById(R.id.nfsi_ibtn_close);
        // These three casts require the layout ids to be TextViews.
        quantityText = (TextView)findViewById(R.id.nfsi_tv_quantity);
        priceText = (TextView)findViewById(R.id.nfsi_tv_price);
        itemTitleText = (TextView)findViewById(R.id.nfsi_tv_itemtitle);
        arrowQuantity = findViewById(R.id.nfsi_iv_arrowq);
        arrowPrice = findViewById(R.id.nfsi_iv_arrowp);

        for (int i = 0; i < 10; i++) {
            numberButtons[i].setOnClickListener(this);
        }
        closeButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        quantityText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        itemTitleText.setFocusable(true);
        // Only the title takes focus, so no focused button or field handles Enter or digit keys
        // before onKeyUp receives them.
        itemTitleText.requestFocus();
        quantityText.setFocusable(false);
        priceText.setFocusable(false);
        closeButton.setFocusable(false);
        doneButton.setFocusable(false);
        nextButton.setFocusable(false);
        delButton.setFocusable(false);
        dotButton.setFocusable(false);
        for (int i = 0; i < 10; i++) {
            numberButtons[i].setFocusable(false);
        }
        // Must run after the views are found, because it writes the title, clears the fields and
        // sets the arrows.
        resetForm();

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // c stays 0 for keys that do not type a character (delete, tab and enter), so nothing is
        // appended for them.
        char c = 0;

        TextView field;
        // The target field is chosen before the switch, and the tab and enter cases choose it
        // again after toggling.
        if (editMode == MODE_QUANTITY){
            field = quantityText;
    }else
            field = priceText;

        // 144-153 are the numeric keypad digits
        switch (keyCode) {
            // Each digit accepts both its top-row key code and its numeric-pad code.
            case KeyEvent.KEYCODE_0:
            case 144:
                c = '0';
                break;
            case KeyEvent.KEYCODE_1:
            case 145:
                c = '1';
                break;
            case KeyEvent.KEYCODE_2:
            case 146:
                c = '2';
                break;
            case KeyEvent.KEYCODE_3:
            case 147:
                c = '3';
                break;
            case KeyEvent.KEYCODE_4:
            case 148:
                c = '4';
                break;
            case KeyEvent.KEYCODE_5:
            case 149:
                c = '5';
                break;
            case KeyEvent.KEYCODE_6:
            case 150:
                c = '6';
                break;
            case KeyEvent.KEYCODE_7:
            case 151:
                c = '7';
                break;
            case 152:
            case KeyEvent.KEYCODE_8:
                c = '8';
                break;
            case 153:
            case KeyEvent.KEYCODE_9:
                c = '9';
                break;
            case KeyEvent.KEYCODE_DEL:
                // Delete works on the field at once and leaves c at 0.
                deleteLastCharFrom(field);
                break;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
            case KeyEvent.KEYCODE_PERIOD:
                c = '.';
                break;
            case KeyEvent.KEYCODE_TAB:
                // Tab only switches fields. The new field is picked, but nothing is typed into it.
                toggleEditMode();
                TextView f;
                if (editMode == MODE_QUANTITY) f = quantityText;
                else f = priceText;
                field = f;
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Enter on the quantity field moves to price, and Enter on price saves. For
                // example, typing "2", Enter, "3.50", Enter saves a line with quantity 2 and price
                // 3.50.
                if (editMode != MODE_QUANTITY) {
                    // NAVIGATE TO SAVE
                    saveSale();
                } else {
                    toggleEditMode();
                    TextView f1;
                    if (editMode == MODE_QUANTITY) f1 = quantityText;
                    else f1 = priceText;
                    field = f1;
                }
                break;
            default:
                // Keys not listed here are left to the default Activity handling.
                handled = false;
        }

        if (handled) {
            if (c != 0) {
                appendCharTo(c,field);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        // Returns true for every key matched above, including Tab and Enter.
        return handled;

    }
}
