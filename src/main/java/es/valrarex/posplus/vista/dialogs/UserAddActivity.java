/*
 * Form that registers a new user with an optional picture. Typed input lives in the seven-slot
 * values array: slot 0 holds the picked image path, 1 the upper-cased full name, 2 the alias, 3
 * the email, 4 and 5 the password and its repeat, and 6 the role spinner position. readFields
 * fills the array from the views, and fillFields writes it back after a restart. Tapping the image
 * opens FileSearchActivity, and the chosen path is only remembered until save. Save resizes the
 * image into the app's image folder, inserts an image record, then inserts the user with the image
 * id, the role's value and an MD5 of the password. Success adds the user to the shared user table
 * and returns its id as DB_USER_ID with result 0.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.InputValidator;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UserAddActivity extends Activity implements View.OnClickListener {

    // Vistas
        private Button btnClose;
        private Button btnRegister;

        private ImageButton deleteImageButton;

        private EditText fullNameEdit;
        private EditText aliasEdit;
        private EditText emailEdit;
        private EditText passwordEdit;
        private EditText repasswordEdit;
        Spinner roleSpinner;
        private SimpleAdapter roleAdapter;
        private ImageView imageView;

    /**
     * Roles are parsed in onCreate from R.array.roles. Each map holds "name" for display and
     * "value" for the privilege number, and list order matches spinner position.
     */
    private ArrayList<HashMap<String, String>> roles;
    /**
     * The image record already created for the chosen path, or null when none exists. save checks
     * its description against values[0] to decide whether to create another.
     */
    private Category2 image;
    /**
     * Slots start as "", and fillFields treats "" as nothing to restore.
     */
    private String[] values; // DATOS REGISTRADOS

// Logica de activity
//+++++++++++++++++++

    @Override   // METODO QUE SE DISPARA AL PULSAR TECLA ATRAS
    public void onBackPressed() {
        // Leaving this way writes nothing and returns result 61937.
        setResult(61937);
        super.onBackPressed();
    }   // END onBackPressed

    @Override   // MANEJADOR DE EVENTOS PARA LOS BOTONES
    public void onClick(View view) {
        if(view == btnClose)
            close();
        else if(view == deleteImageButton) {
            // Clears both the pending path and the remembered record, so the next save stores the
            // user without an image id.
            values[0] = "";
            image = null;
            imageView.setImageResource(R.drawable.ic_upload_image);
        } else if(view == btnRegister) {
            // The array must be refreshed from the views first, because validate and save read
            // only the array.
            readFields();
            if(validate())
                save();
        } else {
            // Only the image view reaches this branch, as it is the one remaining view given this
            // listener. Request 262 is handled in onActivityResult.
            Intent openImageBrowse = new Intent(UserAddActivity.this, FileSearchActivity.class);
            openImageBrowse.putExtra("MULTIPLE", false);
            openImageBrowse.putExtra("SEARCHFOR", getResources().getString(R.string.req_admin_pick_image));
            startActivityForResult(openImageBrowse, 262);
        }
    }   // END onClick

    @Override   //CREAMOS LA VISTA
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_add_user);
        setFinishOnTouchOutside(false);
        //INICIALIZAMOS LAS VARIABLES DE LA APP PARA ESTA ACTIVITY
            // Lista de valores por defecto
                this.values = new String[7];
                // Every slot starts as "", so fillFields and the empty checks never see null for
                // an untouched slot.
                for(int conta = 0; conta < 7; conta++)
                    this.values[conta] = "";
            // Inicializamos la imagen a null
                this.image = null;
    	// Recuperamos las referencias de las vistas
            this.btnClose = (Button) this.findViewById(R.id.dialog_adduser_btn_close);
            this.btnRegister = (Button) this.findViewById(R.id.dialog_adduser_btn_register);
            this.fullNameEdit = (EditText) this.findViewById(R.id.frag_admin_et_fullname);
            this.aliasEdit = (EditText) this.findViewById(R.id.frag_admin_et_alias);
            this.emailEdit = (EditText) this.findViewById(R.id.frag_admin_et_email);
            this.passwordEdit = (EditText) this.findViewById(R.id.frag_admin_et_password);
            this.repasswordEdit = (EditText) this.findViewById(R.id.frag_admin_et_repassword);
            this.roleSpinner = (Spinner) this.findViewById(R.id.frag_admin_sp_typeuser);
            this.imageView = (ImageView) this.findViewById(R.id.frag_admin_iv_image);
            this.deleteImageButton = (ImageButton) this.findViewById(R.id.frag_admin_ibtn_delete);
        // Adaptador para los roles de usuario
            this.roles = new ArrayList<>();
            String[] temp = getResources().getStringArray(R.array.roles);
            for(String pair : temp) {
                // Each entry needs "--" between its display name and its numeric value. For
                // example, "A--1" gives name "A" and value "1". Without the separator, val[1] does
                // not exist.
                String[] val = pair.split("--");
                HashMap<String, String> item = new HashMap<>();
                item.put("name", val[0]);
                item.put("value", val[1]);
                roles.add(item);
            }
            // Only "name" is shown, in text1, because SimpleAdapter binds as many keys as there
            // are view ids.
            this.roleAdapter = new SimpleAdapter(this, roles, R.layout.list_item_string,
                    new String[]{"name", "value"}, new int[]{android.R.id.text1});
            this.roleSpinner.setAdapter(roleAdapter);

            //ASIGNAMOS LOS MANEJADORES DE EVENTOS A LOS BOTONES
            this.btnClose.setOnClickListener(this);
            this.btnRegister.setOnClickListener(this);
            this.imageView.setOnClickListener(this);
            this.deleteImageButton.setOnClickListener(this);
            // RECUPERAR ESTADO ANTERIOR
                if(savedInstanceState != null) {
                    this.values[0] = savedInstanceState.getString("VAL0", "");
                    this.values[1] = savedInstanceState.getString("VAL1", "");
                    this.values[2] = savedInstanceState.getString("VAL2", "");
                    this.values[3] = savedInstanceState.getString("VAL3", "");
                    this.values[4] = savedInstanceState.getString("VAL4", "");
                    this.values[5] = savedInstanceState.getString("VAL5", "");
                    this.values[6] = savedInstanceState.getString("VAL6", "");
                    String imageId = savedInstanceState.getString("IMGID", "-1");
                    if(imageId.equals("-1")) {
                        this.image = null;
                    } else {
                        image = new Category2();
                        image.setId(imageId);
                        image.setDescription(savedInstanceState.getString("IMGDE", ""));
                    }
                    // fillFields runs after the spinner's adapter is set, so the restored position
                    // points into the same role list.
                    fillFields();
                }
    }   // END onCreate

    @Override   //PARA CREAR UNA COPIA DE SEGURIDAD SI SE INTERRUMPE LA SALIDA DE LA ACTIVITY
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Reads the views first, so the bundle holds what is on screen rather than what the array
        // held at the last click.
        readFields();
        savedInstanceState.putString("VAL0", this.values[0]);
        savedInstanceState.putString("VAL1", this.values[1]);
        savedInstanceState.putString("VAL2", this.values[2]);
        savedInstanceState.putString("VAL3", this.values[3]);
        savedInstanceState.putString("VAL4", this.values[4]);
        savedInstanceState.putString("VAL5", this.values[5]);
        savedInstanceState.putString("VAL6", this.values[6]);
        // Only the record's id and description are kept, so a restored record has just those two
        // set.
        savedInstanceState.putString("IMGID", this.image != null ? this.image.getId() : "-1");
        savedInstanceState.putString("IMGDE", this.image != null ? this.image.getDescription() : "");
        super.onSaveInstanceState(savedInstanceState);
    }   //END onSaveInstanceState

    @Override
    public void onActivityResult(int requerimientoRegreso, int codigoRegreso, Intent valorRegreso) {
        // SI REGRESA DE IMAGENES
        if(requerimientoRegreso == 262) {    //RECUPERAMOS LA IMAGEN SELECCIONADA
            // 0 is the success code. Any other result leaves the previous image untouched.
            if (codigoRegreso != 0)                               //SI LA ACTIVITY NO HA FINALIZADO CORRECTAMENTE
                return;
            String[] imagenes = valorRegreso.getStringArrayExtra("FILES");
            // Only the first path is used. The check is a case-insensitive substring test: for
            // example, "/sdcard/a.png" upper-cases to "/SDCARD/A.PNG" and passes.
            if (imagenes[0].toUpperCase().contains(".JPG") || imagenes[0].toUpperCase().contains(".PNG")) {
                // Only the path is kept here. Copying the file and creating the database record
                // wait for save.
                this.values[0] = imagenes[0];                                         //GUARDAMOS LA RUTA DE LA IMAGEN TEMPORALMENTE
                Glide.with(this).load(new File(imagenes[0])).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                CommonUtils.showToast(this, R.string.message_image_not_valid);
            }
        }
    }   // END onActivityResult

// Logica privada
//+++++++++++++++

    private void close() {
        setResult(61937);
        finish();
    }   // END CLOSE

    private void save() {
        long id = -1l;
        // With no picked path, id stays -1 and the user gets no image id.
        if(values[0] != null && !values[0].isEmpty()) {
            // A new copy and record are made unless image exists and its description equals the
            // current path. In that case the existing record's id is reused.
            if(image==null || !image.getDescription().equals(values[0])) {
                String toStoreFile = values[0];
                String fileName = MoneyFormat.getFileName(toStoreFile);
                String done = StoragePaths.getImgDir(this) + "/" + ImageUtils2.buildPhotoFileName(fileName);
                try {
                    // The picture is resized, with 400 as the size argument, into the image
                    // directory under a built file name. A failure is only printed, and the record
                    // below is still inserted for the target name.
                    ImageUtils2.resizeImageTo(this, toStoreFile, done, 400);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The record stores just the file name of the resized copy, taken from its full
                // path.
                Category2 data = new Category2("", MoneyFormat.getFileName(done));
                id = MainActivity.posApp.getDataManager().getImgFileDao().insert(data.toArray());
                // image now refers to the inserted record, built with its new id and both the
                // source and stored paths.
                image = new Category2(String.valueOf(id), toStoreFile, done, "");
            } else {
                id = image.getIdNumber();
            }
        }
        // The spinner position indexes roles, and that entry's value, parsed as an int, becomes
        // the user's privileges string.
        int item = Integer.parseInt(roles.get(roleSpinner.getSelectedItemPosition()).get("value"));
        User user = new User();
        user.setFullName(values[1]);
        user.setShortName(values[2]);
        user.setEmail(values[3]);
        // Only the MD5 hex of the password is stored.
        user.setPassword(MoneyFormat.md5Hex(values[4]));
        user.setPrivileges(String.valueOf(item));
        // idImg stays unset when no image was picked or the image insert returned 0 or less.
        if(id > 0l) {
            user.setIdImg(String.valueOf(id));
        }
        // A positive id means success. The user then gets that id and joins the in-memory user
        // table.
        long dataId = MainActivity.posApp.getDataManager().getUserDao().insertUser(user.toArray());
        if(dataId > 0l) {
            CommonUtils.showToast(this, R.string.message_user_registered_successfully);
            user.setId(String.valueOf(dataId));
            MainActivity.posApp.getDataManager().getUserTable().addItem(user);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("DB_USER_ID", dataId);
            setResult(0, returnIntent);
            finish();
        } else {
            // On failure the form stays open with its values, and image keeps any record made
            // above.
            CommonUtils.showToast(UserAddActivity.this, R.string.message_user_not_registered);
        }
    }   //END save

    private boolean validate() {
        boolean result = true;
        // Full name and alias are not checked. The email must be non-empty and pass isEmail.
        boolean emailOk = !values[3].isEmpty() && InputValidator.isEmail(values[3]);
        boolean passwordOk = !values[4].isEmpty() && InputValidator.isAlphanumeric(values[4]);
        boolean repasswordOk = !values[5].isEmpty() && InputValidator.isAlphanumeric(values[5]);
        // Both passwords must be non-empty, alphanumeric per InputValidator, and equal. For
        // example, "abc1" and "abc1" pass, while "abc1" and "abc2" fail.
        boolean passwordMatch = passwordOk && repasswordOk && values[4].equals(values[5]);
        result = emailOk && passwordMatch;
        return result;
    }   //END validate

    private void readFields() {
        // The full name is upper-cased here, so it is stored and restored in upper case.
        values[1] = fullNameEdit.getText().toString().toUpperCase();
        values[2] = aliasEdit.getText().toString();
        values[3] = emailEdit.getText().toString();
        values[4] = passwordEdit.getText().toString();
        values[5] = repasswordEdit.getText().toString();
        // The role is kept as the spinner position, not the role value, and fillFields turns it
        // back into a selection.
        values[6] = String.valueOf(roleSpinner.getSelectedItemPosition());
    }   //END readFields

    private void fillFields() {
        // Empty slots are skipped, so those views keep whatever the layout gave them.
        if(!values[0].isEmpty()) {
            Glide.with(this).load(new File(values[0])).fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
        if(!values[1].isEmpty()) { fullNameEdit.setText(values[1]); }
        if(!values[2].isEmpty()) { aliasEdit.setText(values[2]); }
        if(!values[3].isEmpty()) { emailEdit.setText(values[3]); }
        if(!values[4].isEmpty()) { passwordEdit.setText(values[4]); }
        if(!values[5].isEmpty()) { repasswordEdit.setText(values[5]); }
        if(!values[6].isEmpty()) {
            // The selection is posted to the spinner, so it runs after the current onCreate pass
            // instead of right away. UserAddSelectionRunnable receives the activity and the
            // position.
            final int role = Integer.parseInt(values[6]);
            // posizionamos el item actual
                roleSpinner.post(new UserAddSelectionRunnable(UserAddActivity.this, role));
        }
    }   //END fillFields
}   //END CLASS
