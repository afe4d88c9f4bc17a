/*
 * Lets the user create a reminder or edit an existing one. onCreate starts with an empty working
 * Reminder; when the intent carries a positive "IDREM" that the reminder table finds, that entry
 * becomes `originalReminder` and the form is filled from a copy of it. A single onClick routes
 * every click. The date picker reports back through DateValueHandler as message 530, the time
 * picker through ReminderTimeSetListener, and the customer through CustomerSelectionActivity's
 * result for request 513. saveReminder checks the fields, writes the row through the DAO and then
 * updates the in-memory table, so both match before the activity finishes.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Reminder;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderCreateActivity extends Activity implements View.OnClickListener {

    /**
     * The same object as this, kept for building dialogs and intents.
     */
    private Context context;
    private View closeButton;
    private View saveButton;
    private TextView dateText;
    TextView timeText;
    TextView customerText;
    private EditText locationField;
    private EditText reasonField;
    private Spinner repeatSpinner;
    private Handler handler;
    private CheckBox disabledCheckBox;
    /**
     * The working copy that the form edits and saves.
     */
    private Reminder reminder;
    /**
     * Null when creating. When editing, it is the table's own entry, which save replaces in the
     * list with the working copy.
     */
    private Reminder originalReminder;

    private void populateForm()
    {
        // The form edits a new Reminder built from the original's array form, so the table's entry
        // stays as it was until save swaps in the copy.
        reminder = new Reminder(originalReminder.toArray());

        Log.d("POS", "TMP-REMINDER LOADED: " + reminder.toString());

        // DateRemind must hold the date and time separated by a space. Without one, index [1]
        // throws. The stored HH:mm:ss is shown as HH:mm, as the picker writes it.
        dateText.setText(reminder.getDateRemind().split(" ")[0]);
        // For example "09:30:00" is shown as "09:30".
        timeText.setText(reminder.getDateRemind().split(" ")[1].substring(0, 5));
        locationField.setText(reminder.getLocation());
        reasonField.setText(reminder.getComments());
        // "1" checks the box, any other integer leaves it unchecked, and a non-numeric value
        // throws.
        disabledCheckBox.setChecked(Integer.parseInt(reminder.getDisabled())==1);
        // The stored period is the spinner position; save writes it back from
        // getSelectedItemPosition.
        repeatSpinner.setSelection(Integer.parseInt(reminder.getPeriod()),true);

        long dbCustomerId = Long.parseLong(reminder.getIdCustomer());
        // Requires the customer id to parse as a long and to be found in the customer table.
        customerText.setText(MainActivity.posApp.getDataManager().getCustomerTable().findByKey(dbCustomerId).getName());
    }

    /**
     * Checks the customer, then the location, then the date and time. The first failure is logged
     * as a warning and leaves the form open; only a successful write finishes the activity.
     */
    private void saveReminder()
    {
        String log;

        if (reminder.hasNoIdCustomer()==false)
        {
            if (locationField.getText().toString().isEmpty() == false)
            {
                String date = dateText.getText().toString();
                String time = timeText.getText().toString();

                if (date.isEmpty() == false && time.isEmpty() == false)
                {
                    String now = DateUtils.getNowDateTime();
                    int period = repeatSpinner.getSelectedItemPosition();
                    boolean disabled = disabledCheckBox.isChecked();
                    String location = locationField.getText().toString();
                    String reason = reasonField.getText().toString();
                    // For example a time of "09:30" is stored as "09:30:00", which is the form
                    // populateForm splits and shortens.
                    String remind = date + " " + time + ":00";

                    // Only a reminder without an id gets a register date; an edited one keeps its
                    // own.
                    if (reminder.hasNoId())
                        reminder.setDateRegister(now);

                    reminder.setDateUpdate(now);
                    reminder.setDateRemind(remind);
                    reminder.setLocation(location);
                    reminder.setComments(reason);
                    reminder.setPeriod(String.valueOf(period));
                    reminder.setDisabled(disabled == true ? "1" : "0");

                    Log.d("POS", "REM: " + reminder.toString());
                    long id;
                    // An edited reminder updates its own row; a new one is inserted.
                    if (originalReminder != null)
                        id = MainActivity.posApp.getDataManager().getReminderDao().update(reminder.toArray()) > 0 ? Long.parseLong(reminder.getId()) : -1;
                    else
                        id = MainActivity.posApp.getDataManager().getReminderDao().insert(reminder.toArray());

                    // An id of zero or below counts as a failed write: the table is left as is and
                    // the form stays open.
                    if (id > 0)
                    {
                        reminder.setId(String.valueOf(id));

                        if (originalReminder != null)
                        {
                            ArrayList<Reminder> reminders = MainActivity.posApp.getDataManager().getReminderTable().getItems();
                            // The saved copy takes the original's slot in the list, found with
                            // indexOf, so the table now holds the saved object.
                            reminders.set(reminders.indexOf(originalReminder), reminder);
                        }
                        else
                            MainActivity.posApp.getDataManager().getReminderTable().addItem(reminder);

                        // Success returns RESULT_CANCELED, while the close button returns 0xF1F1,
                        // so the caller can tell saving from cancelling.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        log = "DONE";
                    }
                    else
                        log = "WARN: NO CREADO";
                }
                else
                    log = "WARN: DATE TIME";
            }
            else
                log = "WARN: LOCATION";
        }
        else
            log = "WARN: CLIENTE";

        Log.d("POS", log);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // 513: customer selection
        if (requestCode == 513)
        {
            // Only a RESULT_CANCELED result with a positive customer id changes the reminder.
            // Otherwise the earlier customer stays.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                long dbCustomerId = data.getLongExtra("DB_CUST_ID", -1);

                if (dbCustomerId > 0)
                {
                    reminder.setIdCustomer(String.valueOf(dbCustomerId));
                    customerText.post(new ReminderNameRunnable(this, dbCustomerId));
                }
            }
        }
    }

    /**
     * Uses one listener for five views, told apart by identity.
     */
    @Override
    public void onClick(View view)
    {
        if (view == closeButton)
        {
            // Cancel Create Reminder
            setResult(0xF1F1);
            finish();
        }
        else
            if (view == dateText)
            {
                // The chosen date comes back as message 530 to `handler`, which writes it into
                // dateText.
                DialogFactory.createDatePicker(context, handler, 530).show();
            }
            else
                if (view == timeText)
                {
                    // Opens at the current time in 24-hour mode. The listener is expected to fill
                    // timeText as HH:mm, the form saveReminder appends ":00" to.
                    Calendar c = Calendar.getInstance();
                    int hours = c.get(Calendar.HOUR_OF_DAY);
                    int minutes = c.get(Calendar.MINUTE);
                    TimePickerDialog setTime = new TimePickerDialog(context, new ReminderTimeSetListener(this), hours, minutes, true);
                    setTime.setTitle("Select Time");
                    setTime.show();
                }
                else
                    if (view == customerText)
                    {
                        // Open CustomerSelection Activity
                        Intent intent = new Intent(context, CustomerSelectionActivity.class);
                        startActivityForResult(intent, 513);
                    }
                    else
                        if (view == saveButton)
                        {
                            saveReminder();
                        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_create);

        context = this;
        // Created on the UI thread, so the date message is handled there.
        handler = new ReminderCreateActivity.DateValueHandler();

        reminder = new Reminder();
        originalReminder = null;

        dateText = (TextView) findViewById(R.id.drc_tv_date);
        timeText = (TextView) findViewById(R.id.drc_tv_time);

        customerText = (TextView) findViewById(R.id.drc_tv_customer);
        closeButton = findViewById(R.id.drc_ibtn_close);
        saveButton = findViewById(R.id.drc_btn_save);

        locationField = (EditText) findViewById(R.id.drc_et_location);
        reasonField = (EditText) findViewById(R.id.drc_et_reason);

        repeatSpinner = (Spinner) findViewById(R.id.drc_sp_repeatperiod);
        disabledCheckBox = (CheckBox) findViewById(R.id.drc_chk_disabled);

        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        customerText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        Log.d("POS", "ENTRA EN EXTRAS");

        // A missing extra, an id of zero or below, or an id the table does not hold all leave the
        // form as a new reminder.
        if (getIntent().hasExtra("IDREM"))
        {
            Log.d("POS", "TIENE IDREM");

            long idRem = getIntent().getLongExtra("IDREM", -1);

            Log.d("POS", "IDREM: " + idRem);

            if (idRem>0)
            {
                Log.d("POS", "IDREM " + String.valueOf(idRem));

                originalReminder = MainActivity.posApp.getDataManager().getReminderTable().findByKey(idRem);

                if (originalReminder!=null)
                {
                    Log.d("POS", "OBJ REMINDER CARGADO");

                    populateForm();
                }
            }
        }
    }

    /**
     * Handles only message 530 and ignores every other code.
     */
    private class DateValueHandler extends Handler
    {
        @Override
        public  void dispatchMessage(Message msg)
        {
            switch(msg.what)
            {
                case 530: // date selected
                    String date = msg.getData().getString("DATE_VALUE");
                    dateText.setText(date);
                    break;
            }
        }
    }
}
