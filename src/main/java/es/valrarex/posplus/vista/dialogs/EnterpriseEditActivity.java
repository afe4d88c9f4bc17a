/*
 * Activity for editing the company record. onCreate starts three asynchronous loads (cities,
 * states, countries) that report through ProgressHandler. The handler shows a spinner on the first
 * start message. After three finish messages it refreshes the autocomplete adapters and fills the
 * form through populateFields. Saving builds a new CompanyInfo from the fields and adds any
 * unknown city, province or country to its table. It stores a newly picked logo and updates the
 * enterprise row. Only if that update succeeds does it delete the replaced logo and copy the
 * values into the cached record. onDestroy resets the three DAOs.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.SelectableListAdapter;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

import java.io.File;

public class EnterpriseEditActivity extends Activity implements View.OnClickListener
{
  private EditText nameField;
  private EditText vatField;
  private EditText addressField;
  private AutoCompleteTextView cityField;
  private AutoCompleteTextView stateField;
  private AutoCompleteTextView countryField;
  private EditText postalCodeField;
  private EditText phonesField;
  private EditText emailsField;
  private EditText webField;
  private EditText tradeRegField;
  private ImageView logoView;
  private RelativeLayout imageContainer;
  private ImageButton deleteImageButton;
  private Button cancelButton;
  private Button saveButton;
  TextView vatTypeView;
  TypeAdapter vatTypeAdapter;
  /**
   * Null until populateFields takes the first row of the enterprise table; saveEnterprise reads
   * its code and old logo id, so it relies on populateFields having run.
   */
  private CompanyInfo enterprise;
  private SelectableListAdapter cityAdapter, stateAdapter, countryAdapter;
  /**
   * Null means no logo. A picked file starts with an empty id and is stored on save. A positive id
   * is an existing image row.
   */
  private Category2 logoImage;
  private Handler handler;
  private ProgressDialog progressDialog = null;
  /**
   * loadingCount counts start messages and loadedCount finish messages; totalLoads 3 matches the
   * three loads started in onCreate.
   */
  private int loadingCount = 0, loadedCount = 0, totalLoads = 3;

  /**
   * Text is uppercased except phones and trade register, which are kept as typed, and emails and
   * website, which are lowercased. For example, "madrid" is saved and looked up as "MADRID".
   */
  private void saveEnterprise()
  {
    CompanyInfo company = new CompanyInfo();
    company.setCode(enterprise.getCode());
    company.setDescription(nameField.getText().toString().toUpperCase());
    company.setVatId(vatField.getText().toString().toUpperCase());
    company.setAddress(addressField.getText().toString().toUpperCase());
    company.setCity(cityField.getText().toString().toUpperCase());
    company.setProvince(stateField.getText().toString().toUpperCase());
    company.setCountry(countryField.getText().toString().toUpperCase());
    company.setZip(postalCodeField.getText().toString().toUpperCase());
    company.setPhones(phonesField.getText().toString());
    company.setEmails(emailsField.getText().toString().toLowerCase());
    company.setWebsite(webField.getText().toString().toLowerCase());
    company.setTradeReg(tradeRegField.getText().toString());
    // A city not in the table is inserted with placeholder code "-1", which is replaced by the row
    // id from insertRow before the item joins the cached table.
    if (!company.getCity().isEmpty() && !MainActivity.posApp.getDataManager().getCityTable().containsCode(company.getCity()))
    {
      Item city = new Item("-1",company.getCity());
      city.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCityDao().insertRow(city.toArray())));
      MainActivity.posApp.getDataManager().getCityTable().addItem(city);
    }
    // Same as the city step for the province, using the state table's setCost check and the state
    // DAO's insert.
    if (!company.getProvince().isEmpty() && !MainActivity.posApp.getDataManager().getStateTable().setCost(company.getProvince()))
    {
      Item trader = new Item("-1",company.getProvince());
      trader.setCode(String.valueOf(MainActivity.posApp.getDataManager().getStateDao().insert(trader.toArray())));
      MainActivity.posApp.getDataManager().getStateTable().addItem(trader);
    }
    if (!company.getCountry().isEmpty() && !MainActivity.posApp.getDataManager().getCountryTable().containsCode(company.getCountry()))
    {
      Item province = new Item("-1",company.getCountry());
      province.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCountryDao().insertRow(province.toArray())));
      MainActivity.posApp.getDataManager().getCountryTable().addItem(province);
    }
    long vat = vatTypeAdapter.getSelectedId();
    // A selected id of 0 or below means none was chosen and falls back to VAT type "1"; for
    // example, -1 gives "1".
    company.setVatTypeId(vat>0?String.valueOf(vat):String.valueOf(1));
    Category2 img=logoImage;
    if (img!=null)
    {
      // Only an image that has not been stored yet is copied and inserted; an existing one just
      // passes its id on.
      if (img.getIdNumber()<=0)
      {
        // a newly picked image is copied into the image folder in the background
        String origPath = img.getFileName();
        String fileName = MoneyFormat.getFileName(origPath);
        // Only the file name of this new path is kept in the record, and ImageSaveTask writes the
        // file on its own thread, so the row can exist before the copy finishes.
        String nuevo2 = StoragePaths.getImgDir(this)+"/"+ImageUtils2.buildImageFileName(fileName,false);
        Thread hilo = new Thread(new ImageSaveTask(this,origPath,nuevo2));
        hilo.start();
        img.setFileName(MoneyFormat.getFileName(nuevo2));
        long id = MainActivity.posApp.getDataManager().getImgFileDao().insert(img.toArray());
        // If the insert returns 0 or less, this branch sets no logo id on company.
        if (id>0)
        {
          img.setId(String.valueOf(id));
          MainActivity.posApp.getDataManager().getImgFileTable().addItem(img);
          company.setLogoId(img.getId());
        }
      }
      else
      {
        company.setLogoId(img.getId());
      }
    }
    // The old logo is deleted only after the update succeeds, so a failed save leaves it in place.
    // The stored logo id must parse as a number.
    if (MainActivity.posApp.getDataManager().getEnterpriseDao().update(company.toArray())>0)
    {
      // Setup stores "-1" when no logo was chosen: only a positive id names a stored image.
      if (!enterprise.getLogoId().isEmpty()&&Long.parseLong(enterprise.getLogoId())>0)
      {
        // The old image is deleted when the logo was removed or replaced. For example, old 5 and
        // new 9 deletes 5, while old 5 kept as 5 deletes nothing.
        if (img==null||Long.parseLong(enterprise.getLogoId())!=img.getIdNumber())
        {
          deleteImage(Long.parseLong(enterprise.getLogoId()));
        }
      }
      // Writes the new values into the cached object taken from the enterprise table, so readers
      // of that table see them without a reload.
      enterprise.copyFrom(company);
      CommonUtils.showToast(this,R.string.dialog_message_updated_succesfully);
      finish();
    }
    else
    {
      CommonUtils.showToast(this,R.string.error_saving_data);
    }
  }

  /**
   * Expects id to exist in the image table. Both extensions are tried: for "logo.png" it deletes
   * logo.jpg if present, then logo.png. After that it removes the database row and the cached
   * entry.
   */
  private void deleteImage(long id)
  {
    Category2 image = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(id);
    String fileName=StoragePaths.getImgDir(this)+ File.separator+image.getFileName();
    // The replace acts on the whole path, so the first check looks for the .jpg variant of the
    // name.
    fileName=fileName.replace(".png",".jpg");
    File fil=new File(fileName);
    if (fil.exists())
    {
      fil.delete();
    }
    fileName=fileName.replace(".jpg",".png");
    fil=new File(fileName);
    if (fil.exists())
    {
      fil.delete();
    }
    MainActivity.posApp.getDataManager().getImgFileDao().deleteById(image.getIdNumber());
    MainActivity.posApp.getDataManager().getImgFileTable().getItems().remove(image);
  }

  void showVatTypePopup(View anchor)
  {
    createVatTypePopup().showAsDropDown(anchor,0,0);
  }

  /**
   * A new popup is built on each call. Being focusable lets the list take clicks and lets an
   * outside touch close it. EnterpriseItemClickListener gets pop so it can dismiss it. The 300dp
   * width is converted to pixels for the screen density.
   */
  private PopupWindow createVatTypePopup()
  {
    PopupWindow pop=new PopupWindow(this);
    ListView listView=new ListView(this);
    listView.setAdapter(vatTypeAdapter);
    listView.setOnItemClickListener(new EnterpriseItemClickListener(this,pop));
    pop.setFocusable(true);
    pop.setWidth(CommonUtils.dpToPx(300,this));
    pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    pop.setContentView(listView);
    return pop;
  }

  /**
   * Called from ProgressHandler after all three loads finish.
   */
  private void populateFields()
  {
    if (enterprise==null)
    {
      // Requires the enterprise table to hold at least one row.
      enterprise=MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
    }
    nameField.setText(enterprise.getDescription());
    vatField.setText(enterprise.getVatId());
    addressField.setText(enterprise.getAddress());
    cityField.setText(enterprise.getCity());
    stateField.setText(enterprise.getProvince());
    countryField.setText(enterprise.getCountry());
    postalCodeField.setText(enterprise.getZip());
    phonesField.setText(enterprise.getPhones());
    emailsField.setText(enterprise.getEmails());
    webField.setText(enterprise.getWebsite());
    tradeRegField.setText(enterprise.getTradeReg());
    String vat=enterprise.getVatTypeId();
    int vatType=-1;
    // adapter positions are one ahead of the VAT type list
    if (!vat.isEmpty()&&Long.parseLong(vat)>0)
    {
      // A result of -1 means the id is not in the adapter, and the VAT text is then left
      // unchanged. A found position 3 maps to table item 2.
      vatType=vatTypeAdapter.findPosition(Long.parseLong(vat));
      if (vatType>=0)
      {
        Option sel=MainActivity.posApp.getDataManager().getTypeVatTable().getItems().get(vatType-1);
        vatTypeView.setText(sel.getName());
      }
    }
    else
    {
      // An empty or non-positive stored VAT id shows type 1 instead.
      vatType=vatTypeAdapter.findPosition(1);
      if (vatType>=0)
      {
        Option sel=MainActivity.posApp.getDataManager().getTypeVatTable().getItems().get(vatType-1);
        vatTypeView.setText(sel.getName());
      }
    }
    String logoId=enterprise.getLogoId();
    // A logo id missing from the image table leaves logoImage null and the default picture in
    // place.
    if (!logoId.isEmpty()&&Long.parseLong(logoId)>0)
    {
      logoImage=MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(logoId));
      if (logoImage!=null)
      {
        Glide.with(this).load(new File(StoragePaths.getImgDir(this)+"/"+logoImage.getFileName())).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
      }
    }
  }

  /**
   * The OK button hands the typed text to EnterpriseInsertListener; Cancel goes to
   * EnterpriseEditCancelListener.
   */
  final void showVatTypeDialog()
  {
    AlertDialog.Builder alert=new AlertDialog.Builder(this);
    alert.setTitle(getResources().getString(R.string.vattype_title));
    final EditText input=new EditText(this);
    input.setHint(getResources().getString(R.string.hint_typevat));
    input.setInputType(InputType.TYPE_CLASS_TEXT);
    alert.setView(input);
    alert.setPositiveButton(getResources().getString(R.string.button_ok),new EnterpriseInsertListener(this,input));
    alert.setNegativeButton(getResources().getString(R.string.button_cancel),new EnterpriseEditCancelListener(this));
    alert.show();
  }

  @Override
  protected void onActivityResult(int requestCode,int resultCode,Intent data)
  {
    // 264 is the code the image-container click uses to start FileSearchActivity; only result code
    // 0 is handled.
    if (requestCode==264&&resultCode==0)
    {
      String[] archivos=data.getStringArrayExtra("FILES");
      // Only the first file is used. It must exist and contain ".PNG" or ".JPG" anywhere in its
      // path, in any case: "/sdcard/Logo.Jpg" is accepted.
      if (archivos!=null&&new File(archivos[0]).exists()&&(archivos[0].toUpperCase().contains(".PNG")||archivos[0].toUpperCase().contains(".JPG")))
      {
        // Built with an empty id and the picked path as its file name; saveEnterprise copies it
        // into the image folder only when getIdNumber is 0 or below.
        logoImage=new Category2("",archivos[0]);
        Glide.with(EnterpriseEditActivity.this).load(new File(archivos[0])).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    if (v==cancelButton)
    {
      finish();
    }
    else
    {
      if (v==saveButton)
      {
        saveEnterprise();
      }
      else
      {
        if (v==deleteImageButton)
        {
          // Clears the logo only in memory; the stored image is deleted on a successful save,
          // where a null img counts as removed.
          if (logoImage!=null)
          {
            logoView.setImageResource(R.drawable.ic_add_photo_80dp);
            logoImage=null;
          }
        }
        else
        {
          if (v==imageContainer)
          {
            Intent intent=new Intent(EnterpriseEditActivity.this,FileSearchActivity.class);
            // MULTIPLE false asks the picker for a single file, and SEARCHFOR sets its label text.
            intent.putExtra("MULTIPLE",false);
            intent.putExtra("SEARCHFOR",getResources().getString(R.string.pick_image_logo));
            startActivityForResult(intent,264);
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_settings_enterprise_data);
    enterprise=null;
    logoImage=null;
    loadingCount=loadedCount=0;
    totalLoads=3;
    // The handler exists before the loads start, so their start messages are counted.
    handler=new ProgressHandler();
    MainActivity.posApp.getDataManager().getCityDao().loadAsync(handler);
    MainActivity.posApp.getDataManager().getStateDao().loadStates(handler);
    // Three loads, matching totalLoads; each is expected to send one start (273) and one finish
    // (274) message.
    MainActivity.posApp.getDataManager().getCountryDao().loadAsync(handler);
    nameField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_nombre);
    vatTypeView=(TextView)findViewById(R.id.dialog_settings_enterprise_tv_vatintype);
    vatField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_vatin);
    addressField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_address);
    cityField=(AutoCompleteTextView)findViewById(R.id.dialog_settings_enterprise_actv_city);
    stateField=(AutoCompleteTextView)findViewById(R.id.dialog_settings_enterprise_actv_state);
    countryField=(AutoCompleteTextView)findViewById(R.id.dialog_settings_enterprise_actv_country);
    postalCodeField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_pcode);
    phonesField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_phones);
    emailsField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_emails);
    webField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_web);
    tradeRegField=(EditText)findViewById(R.id.dialog_settings_enterprise_et_tradereginfo);
    logoView=(ImageView)findViewById(R.id.dialog_settings_enterprise_iv_img);
    imageContainer=(RelativeLayout)findViewById(R.id.dialog_settings_enterprise_rl_img);
    deleteImageButton=(ImageButton)findViewById(R.id.dialog_settings_enterprise_ibtn_delimg);
    cancelButton=(Button)findViewById(R.id.dialog_settings_enterprise_btn_close);
    saveButton=(Button)findViewById(R.id.dialog_settings_enterprise_btn_save);
    vatTypeAdapter=new TypeAdapter(this,MainActivity.posApp.getDataManager().getTypeVatTable().getItems(),null);
    vatTypeAdapter.refresh();
    vatTypeView.setOnClickListener(new EnterpriseEditClickListener(this));
    cityAdapter=new SelectableListAdapter(this,MainActivity.posApp.getDataManager().getCityTable().getItems(),null);
    // The state adapter takes the state table's toArray, while city and country take getItems.
    stateAdapter=new SelectableListAdapter(this,MainActivity.posApp.getDataManager().getStateTable().toArray(),null);
    countryAdapter=new SelectableListAdapter(this,MainActivity.posApp.getDataManager().getCountryTable().getItems(),null);
    cityAdapter.refresh();
    stateAdapter.refresh();
    countryAdapter.refresh();
    // Suggestions appear from the first typed character.
    cityField.setThreshold(1);
    stateField.setThreshold(1);
    countryField.setThreshold(1);
    cityField.setAdapter(cityAdapter);
    stateField.setAdapter(stateAdapter);
    countryField.setAdapter(countryAdapter);
    saveButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    deleteImageButton.setOnClickListener(this);
    imageContainer.setOnClickListener(this);
  }

  @Override
  public void onDestroy()
  {
    MainActivity.posApp.getDataManager().getCityDao().refresh();
    MainActivity.posApp.getDataManager().getStateDao().resetModel();
    MainActivity.posApp.getDataManager().getCountryDao().refresh();
    super.onDestroy();
  }

  // 273: a list query started, 274: a list query finished
  private class ProgressHandler extends Handler
  {
    /**
     * For example, the sequence start, start, finish, start, finish, finish shows the spinner once
     * and fills the form on the last finish. A finish arriving while no spinner is shown is not
     * counted.
     */
    @Override
    public void dispatchMessage(Message msg)
    {
      switch (msg.what)
      {
        case 273:
            if (loadingCount==0)
            {
              if (progressDialog!=null)
              {
                progressDialog.dismiss();
                progressDialog=null;
              }
              progressDialog=DialogFactory.createProgressSpinner(EnterpriseEditActivity.this,getResources().getString(R.string.dialog_message_loading_from_database));
            }
            loadingCount++;
            break;
        case 274:
          if (progressDialog!=null)
          {
            loadedCount++;
            if (loadedCount==totalLoads)
            {
              progressDialog.dismiss();
              progressDialog=null;
              cityAdapter.refresh();
              stateAdapter.refresh();
              countryAdapter.refresh();
              populateFields();
            }
          }
          break;
      }
    }
  }
}
