/*
 * Activity shown as a dialog that lets the user choose an email address from the device's accounts
 * or type one in. onCreate binds the views and, on Android 6.0 (API 23) or later without
 * GET_ACCOUNTS, requests it with code 112. Otherwise it lists the accounts at once. When the
 * permission is granted later, onRequestPermissionsResult loads the list. A valid typed address is
 * saved under KEYEMAIL in POS_PREFS and returned to the caller as extra MEMAIL with result code 0.
 * A back press reports 61937 instead.
 */
package es.valrarex.posplus.vista.dialogs;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.valrarex.posplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class EmailManager extends Activity implements View.OnClickListener
{
  ListView accountList;
  EditText emailInput;
  Button confirmButton;
  SharedPreferences preferences;
  /**
   * Created once in onCreate and reused by onClick to store the confirmed address.
   */
  SharedPreferences.Editor preferencesEditor;

  private boolean hasAccountsPermission()
  {
    // True only when GET_ACCOUNTS has been granted at runtime.
    return ContextCompat.checkSelfPermission(this,Manifest.permission.GET_ACCOUNTS)==PackageManager.PERMISSION_GRANTED;
  }

  private void requestAccountsPermission()
  {
    ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.GET_ACCOUNTS);
    // The answer arrives asynchronously in onRequestPermissionsResult, which checks this same code
    // 112, so the accounts are loaded there rather than here.
    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS},112);
  }

  public void close()
  {
    this.finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
  }

  public void loadAccounts()
  {
    // Starts GoogleAccountAccessTask on its own thread without waiting, so the list below is built
    // independently of it.
    new Thread(new GoogleAccountAccessTask(EmailManager.this)).start();
    String[] from=new String[]{"email_id"};
    // Pairs by index with from: the "email_id" value of each map is shown in list_item_mail.
    int[] to = new int[] { R.id.list_item_mail };
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    Account[] accounts = AccountManager.get(EmailManager.this).getAccounts();
    ArrayList<String> emailSet = new ArrayList<String>();
    for (Account account : accounts)
    {
      if (emailPattern.matcher(account.name).matches())
      {
        emailSet.add(account.name);
      }
    }
    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
    for (int i=0;i<emailSet.size();++i)
    {
      HashMap<String,String> map = new HashMap<String,String>();
      map.put("email_id", emailSet.get(i).toString());
      fillMaps.add(map);
    }
    SimpleAdapter adapter=new SimpleAdapter(EmailManager.this,fillMaps,R.layout.list_item_email,from,to);
    accountList.setAdapter(adapter);
    // The listener gets the same emailSet the rows were built from, so list position i is
    // emailSet.get(i).
    accountList.setOnItemClickListener(new EmailItemClickListener(this,emailSet));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
  {
    switch (requestCode)
    {
      case 112:
        // An empty grantResults, which occurs when the request is interrupted, is handled as a
        // denial.
        if ((grantResults.length>0)&&(grantResults[0]==PackageManager.PERMISSION_GRANTED))
        {
          Toast.makeText(this,"Thanks You For Permission Granted ",Toast.LENGTH_LONG).show();
          // After a denial the list stays empty, but the typed address and confirm button still
          // work.
          loadAccounts();
        }
        else
        {
          Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, or Android throws when the feature is requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_emailmanager);
    // Touches outside do not close the dialog, so it ends only through confirm or back.
    setFinishOnTouchOutside(false);
    // Views are bound before the permission branch because loadAccounts writes into accountList.
    accountList = (ListView)findViewById(R.id.dialog_emailman_lv);
    emailInput = (EditText)findViewById(R.id.dialog_emailman_et);
    confirmButton=(Button)findViewById(R.id.dialog_emailman_btn);
    // Mode 0 is MODE_PRIVATE.
    preferences = getSharedPreferences("POS_PREFS", 0);
    preferencesEditor = preferences.edit();
    // Below API 23 the permission is granted at install time, so the accounts load directly.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
    {
      if (!hasAccountsPermission())
      {
        requestAccountsPermission();
      }
      else
      {
        loadAccounts();
      }
    }
    else
    {
      loadAccounts();
    }
    Log.d("POS","Cargo todo ");
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onBackPressed()
  {
    // Reports code 61937 to the caller rather than the 0 that a confirmed address returns.
    super.setResult(61937);
    super.onBackPressed();
  }

  @Override
  public void onClick(View v)
  {
    if (v==confirmButton)
    {
      Pattern emailPattern = Patterns.EMAIL_ADDRESS;
      String exemail = emailInput.getText().toString();
      // The pattern rejects empty or malformed text, and the dialog then stays open with no
      // message.
      if (exemail != null && emailPattern.matcher(exemail).matches())
      {
        preferencesEditor.putString("KEYEMAIL", exemail);
        // commit writes synchronously, so the stored value is in place before the caller gets the
        // result.
        preferencesEditor.commit();
        Intent mensaje = new Intent();
        mensaje.putExtra("MEMAIL", exemail);
        super.setResult(0, mensaje);
        close();
      }
    }
  }

  @Override
  protected void onDestroy()
  {
    super.setResult(61937);
    super.onDestroy();
  }
}
