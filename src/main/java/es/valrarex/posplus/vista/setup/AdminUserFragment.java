/*
 * Setup wizard page that gathers the administrator account: full name, alias, email, a password
 * typed twice and an optional picture. The six-slot fieldValues array is the single store for
 * these values: readFields copies the views into it, populateFields copies it back, and
 * onSaveInstanceState and onCreateView carry it through a Bundle. Tapping the picture area opens
 * FileSearchActivity, and onActivityResult keeps the chosen path in slot 0. Next runs readFields,
 * isValid and saveUser in that order, then messages SetupActivity.handler; saveUser resizes the
 * picture on a background thread, records it and the user through SetupActivity.dataController,
 * and stores the email in preferences.
 */
package es.valrarex.posplus.vista.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import es.valrarex.posplus.vista.SetupActivity;

import java.io.File;

public class AdminUserFragment extends Fragment implements View.OnClickListener {

    private Button nextButton;
    private Button prevButton;
    private ImageView imageView;
    private ImageButton deleteImageButton;
    private RelativeLayout imageContainer;

    private EditText fullNameField;
    private EditText aliasField;
    private EditText emailField;
    private EditText passwordField;
    private EditText repasswordField;
    /**
     * Slot 0 holds the picture path, 1 the upper-cased full name, 2 the alias, 3 the email, 4 the
     * password and 5 its repetition; an empty string means nothing entered.
     */
    private String[] fieldValues;

    /**
     * Picture already registered in the database, or null; saveUser compares its description with
     * slot 0 to decide whether a new image row is needed.
     */
    private Category2 selectedImage;

    /**
     * Kept between onCreateView calls so the same inflated layout is returned again.
     */
    private View rootView;


    /**
     * Only slots 3 to 5 get empty strings here; onCreateView assigns all six before populateFields
     * reads them.
     */
    public AdminUserFragment() {
        selectedImage = null;
        this.rootView = null;
        fieldValues = new String[6];
        fieldValues[3] = "";
        fieldValues[4] = "";
        fieldValues[5] = "";
    }

    /**
     * Only the email and the passwords decide the result; name, alias and picture may stay empty.
     * Both passwords must be non-empty, pass InputValidator.isAlphanumeric and be equal: "abc1"
     * and "abc1" passes, while "abc1" and "abc2" fails. The email must be non-empty and pass
     * InputValidator.isEmail. Reads fieldValues only, so readFields has to run first.
     */
    private boolean isValid() {
        boolean areAllValid = true;
        boolean validEmail = false;
        boolean validPass = false;
        boolean validRepass = false;
        boolean passMatch = false;

        if (!this.fieldValues[3].isEmpty() && InputValidator.isEmail(this.fieldValues[3])) {
            validEmail = true;
        }
        if (!this.fieldValues[4].isEmpty() && InputValidator.isAlphanumeric(this.fieldValues[4])) {
            validPass = true;
        }
        if (!this.fieldValues[5].isEmpty() && InputValidator.isAlphanumeric(this.fieldValues[5])) {
            validRepass = true;
        }
        if (validPass && validRepass && this.fieldValues[4].equals(this.fieldValues[5])) {
            passMatch = true;
        }

        if (!validEmail || !passMatch) {
            areAllValid = false;
        }
        return areAllValid;
    }

    /**
     * Copies the text views into slots 1 to 5; slot 0 is left alone because the picture path
     * changes only through onActivityResult and the delete button. The name is upper-cased here,
     * so "abc" is stored as "ABC".
     */
    private void readFields() {
        this.fieldValues[1] = this.fullNameField.getText().toString().toUpperCase();
        this.fieldValues[2] = this.aliasField.getText().toString();
        this.fieldValues[3] = this.emailField.getText().toString();
        this.fieldValues[4] = this.passwordField.getText().toString();
        this.fieldValues[5] = this.repasswordField.getText().toString();
    }

    /**
     * Only non-empty slots are written, so an empty slot leaves whatever the view already shows;
     * the picture is loaded through Glide with disk caching off.
     */
    private void populateFields() {
        if (!this.fieldValues[0].isEmpty()) {
            Glide.with(getActivity()).load(new File(this.fieldValues[0])).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.imageView);
        }
        if (!this.fieldValues[1].isEmpty()) {
            this.fullNameField.setText(this.fieldValues[1]);
        }
        if (!this.fieldValues[2].isEmpty()) {
            this.aliasField.setText(this.fieldValues[2]);
        }
        if (!this.fieldValues[3].isEmpty()) {
            this.emailField.setText(this.fieldValues[3]);
        }
        if (!this.fieldValues[4].isEmpty()) {
            this.passwordField.setText(this.fieldValues[4]);
        }
        if (!this.fieldValues[5].isEmpty()) {
            this.repasswordField.setText(this.fieldValues[5]);
        }
    }

    private void saveUser() {//TRY TO SAVE IMAGE, AND STORE DB AND USER INFO ON PREFERENCES

        // Stays -1 when slot 0 is empty, and the user then gets no image id below.
        long imageId = -1;
        if (this.fieldValues[0] != null && !this.fieldValues[0].isEmpty()) {
            // A new image row is made only when no picture is registered yet or the registered
            // one's description differs from the chosen path; otherwise the stored id is reused.
            if (this.selectedImage == null || !this.selectedImage.getDescription().equals(this.fieldValues[0])) {
                String inputFileName = this.fieldValues[0]; //user input
                // The destination sits in StoragePaths.getGenDir and is named by
                // ImageUtils2.buildPhotoFileName applied to the source file name.
                String newImageFileName = StoragePaths.getGenDir(this.getActivity())
                        + "/"
                        + ImageUtils2.buildPhotoFileName(MoneyFormat.getFileName(inputFileName));
                // Resizing runs on its own thread, so the row below is inserted without waiting
                // for the file to be written.
                new Thread(new ImageResizeTask(this, inputFileName, newImageFileName)).start();
                Category2 c = new Category2("", MoneyFormat.getFileName(newImageFileName));
                imageId = SetupActivity.dataController.getImgFileDao().insert(c.toArray());
                // selectedImage now carries the inserted row id, which the else branch returns on
                // a later save when its description matches slot 0.
                this.selectedImage = new Category2(String.valueOf(imageId), inputFileName, newImageFileName, "");
            } else {
                imageId = this.selectedImage.getIdNumber();
            }
        }

        User user = new User();
        // Every admin saved here gets id 1 and privilege value 240; the password stored is the
        // result of MoneyFormat.md5Hex on slot 4, not the typed text.
        user.setId(String.valueOf(1));
        user.setFullName(this.fieldValues[1]);
        user.setShortName(this.fieldValues[2]);
        user.setEmail(this.fieldValues[3]);
        user.setPassword(MoneyFormat.md5Hex(this.fieldValues[4]));
        user.setPrivileges(String.valueOf(240));
        // Left unset when no picture was chosen, since imageId is then -1.
        if (imageId > 0) {
            user.setIdImg(String.valueOf(imageId));
        }

        // commit writes synchronously, so the email is in preferences before the user row is
        // updated.
        SharedPreferences sp = getActivity().getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEYEMAIL", this.fieldValues[3]);
        editor.commit();

        SetupActivity.dataController.getUserDao().updateUser(user.toArray());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x106 is the request code used when the picture area starts FileSearchActivity; only a
        // result code of 0 is read.
        if (requestCode == 0x106) {
            if (resultCode == 0) {
                String[] res = data.getStringArrayExtra("FILES");
                // The extension test is a substring match on the upper-cased first path: "img.png"
                // passes as "IMG.PNG", while "img.jpeg" fails because ".JPEG" does not contain
                // ".JPG".
                if (res[0].toUpperCase().contains(".JPG")
                        || res[0].toUpperCase().contains(".PNG")) {
                    this.fieldValues[0] = res[0];
                    // Slot 0 changes only when the file is accepted; a rejected file keeps the
                    // previous picture.
                    Glide.with(this.getActivity()).load(new File(res[0])).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(this.imageView);
                } else {
                    CommonUtils.showToast(getActivity(), R.string.message_image_not_valid);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.deleteImageButton) {
            // Clearing both selectedImage and slot 0 makes saveUser skip the picture and leave the
            // user without an image id.
            this.selectedImage = null;
            this.fieldValues[0] = "";
            this.imageView.setImageResource(R.drawable.ic_add_photo_80dp_white);
        } else if (v == this.nextButton) {
            // readFields must run before isValid, which looks only at fieldValues.
            this.readFields();
            if (this.isValid()) {
                this.saveUser();
                // advance the setup wizard
                SetupActivity.handler.sendEmptyMessage(30578);
            } else {
                CommonUtils.showToastMessage(this.getActivity(), this.getString(R.string.message_fields_error));
            }
        } else if (v == this.imageContainer) {
            Intent newIntento = new Intent(getActivity(), FileSearchActivity.class);
            // Single-file pick; the path comes back in onActivityResult under the same request
            // code 0x106.
            newIntento.putExtra("MULTIPLE", false);
            newIntento.putExtra("SEARCHFOR", getResources().getString(R.string.req_admin_pick_image));
            startActivityForResult(newIntento, 0x106);
        } else if (v == this.prevButton) {
            // go back in the setup wizard
            SetupActivity.handler.sendEmptyMessage(30577);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls rebind the same views.
        if (this.rootView == null)
            this.rootView = inflater.inflate(R.layout.aa_setup_frag_page_step_one, container, false);

        this.nextButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_next);
        this.prevButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_prev);
        this.imageView = (ImageView) this.rootView.findViewById(R.id.frag_admin_iv_image);
        this.imageContainer = (RelativeLayout) this.rootView.findViewById(R.id.frag_admin_rl_image);
        this.fullNameField = (EditText) this.rootView.findViewById(R.id.frag_admin_et_fullname);
        this.aliasField = (EditText) this.rootView.findViewById(R.id.frag_admin_et_alias);
        this.emailField = (EditText) this.rootView.findViewById(R.id.frag_admin_et_email);
        this.passwordField = (EditText) this.rootView.findViewById(R.id.frag_admin_et_password);
        this.repasswordField = (EditText) this.rootView.findViewById(R.id.frag_admin_et_repassword);
        this.deleteImageButton = (ImageButton) this.rootView.findViewById(R.id.frag_admin_ibtn_delimage);
        // Without a saved state all six slots restart empty, dropping any earlier values in the
        // array; with one, they come from the keys that onSaveInstanceState wrote.
        if (null == savedInstanceState) {
            fieldValues = new String[6];
            this.fieldValues[0] = "";
            this.fieldValues[1] = "";
            this.fieldValues[2] = "";
            this.fieldValues[3] = "";
            this.fieldValues[4] = "";
            this.fieldValues[5] = "";
        } else {
            this.fieldValues[0] = savedInstanceState.getString("VAL0", "");
            this.fieldValues[1] = savedInstanceState.getString("VAL1", "");
            this.fieldValues[2] = savedInstanceState.getString("VAL2", "");
            this.fieldValues[3] = savedInstanceState.getString("VAL3", "");
            this.fieldValues[4] = savedInstanceState.getString("VAL4", "");
            this.fieldValues[5] = savedInstanceState.getString("VAL5", "");
            // "-1" marks that no picture was registered when the state was saved.
            String imgid = savedInstanceState.getString("IMGID", "-1");
            if (imgid.equals("-1")) {
                this.selectedImage = null;
            } else {
                this.selectedImage = new Category2();
                this.selectedImage.setId(imgid);
                this.selectedImage.setDescription(savedInstanceState.getString("IMGDE", ""));
            }
        }
        // Runs after the array is filled, so restored values reach the views.
        this.populateFields();
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.imageContainer.setOnClickListener(this);
        this.deleteImageButton.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // readFields runs first so the Bundle gets what is on screen now, including both password
        // fields.
        this.readFields();
        outState.putString("VAL0", this.fieldValues[0]);
        outState.putString("VAL1", this.fieldValues[1]);
        outState.putString("VAL2", this.fieldValues[2]);
        outState.putString("VAL3", this.fieldValues[3]);
        outState.putString("VAL4", this.fieldValues[4]);
        outState.putString("VAL5", this.fieldValues[5]);
        // Stores "-1" and an empty description when no picture is registered, matching the check
        // in onCreateView.
        outState.putString("IMGID", this.selectedImage != null ? this.selectedImage.getId() : "-1");
        outState.putString("IMGDE", this.selectedImage != null ? this.selectedImage.getDescription() : "");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
