/*
 * Edits an existing user on a dialog-styled screen. The values array holds the form state and
 * moves between the widgets, the saved-state bundle and the database. onCreate loads the user
 * chosen by the POS_USER extra or restores the bundle; readFieldValues and showFieldValues copy
 * between the array and the widgets; saveUser writes the image row and then the user row. On
 * success the result is 0 with the user's DB_USER_ID, while close and back return 0xF1F1.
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
import android.widget.TextView;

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

public class UserUpdateActivity extends Activity implements View.OnClickListener {

	private Button closeButton; 
	private Button registerButton;
	private EditText fullNameEdit;
	private EditText aliasEdit;
	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText repasswordEdit;
	private ImageView imageView;
	private ImageButton deleteImageButton;
	Spinner typeSpinner;

	private SimpleAdapter roleAdapter;
	/**
	 * Image row linked to the user, or null when there is none or it was removed. Its file name is
	 * compared with values[0] to tell whether the picture changed.
	 */
	private Category2 userImage;
	/**
	 * Seven slots: 0 image path or file name, 1 full name, 2 alias, 3 email, 4 password, 5
	 * repeated password, 6 role position as text.
	 */
	private String[] values;
	private User user;
	/**
	 * Role entries parsed from R.array.roles, each a map with "name" and "value" keys, in spinner
	 * order.
	 */
	private ArrayList<HashMap<String,String>> roles;
	/**
	 * Index of the edited user in the user table's item list, or -1. It is saved across recreation
	 * so the same User object can be fetched again.
	 */
	private int userPosition;

	private void closeActivity() {
		// 0xF1F1 is the leave-without-saving result, also set by onBackPressed.
		setResult(0xF1F1);
		finish();
	}

	/**
	 * fileId stays -1 unless a picture is present, and in that case setIdImg is skipped below.
	 */
	private void saveUser() {
		long fileId = -1;

		if (!(values[0] == null || values[0].isEmpty())) {
			// When the file name is unchanged, nothing is resized or written and the existing
			// image id is reused.
			if (userImage != null && userImage.getFileName().equals(values[0])) {
				fileId = userImage.getIdNumber();
			} else {
				String currentImage = values[0];
				String fileName = MoneyFormat.getFileName(currentImage);
				// The picked file is resized with 400 into the general storage directory under a
				// newly built photo name. A failure is only printed, and the image row is still
				// written.
				String newPhoto = StoragePaths.getGenDir(this) + "/" + ImageUtils2.buildPhotoFileName(fileName);

				try {
					ImageUtils2.resizeImageTo(this, currentImage, newPhoto, 400);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An existing image row is updated in place with the new file name and keeps its
				// id. Otherwise a new row is inserted, and its returned id becomes the user's
				// image id.
				if (userImage != null && userImage.getIdNumber() > 0) {
					Category2 image = new Category2("", MoneyFormat.getFileName(newPhoto));
					image.setId(userImage.getId());
					MainActivity.posApp.getDataManager().getImgFileDao().update(image.toArray());
					fileId = userImage.getIdNumber();
					userImage.setFileName(image.getFileName());
				} else {
					Category2 image = new Category2("", MoneyFormat.getFileName(newPhoto));
					fileId = MainActivity.posApp.getDataManager().getImgFileDao().insert(image.toArray());
					userImage = new Category2(String.valueOf(fileId), currentImage, newPhoto, "");
				}
			}
		}

		// The spinner position indexes roles, and that entry's "value" must parse as an int, or
		// parseInt throws.
		int privileges = Integer.parseInt(roles.get(typeSpinner.getSelectedItemPosition()).get("value"));
		User mUser = new User();
		mUser.setId(user.getId());
		mUser.setFullName(values[1]);
		mUser.setShortName(values[2]);
		mUser.setEmail(values[3]);
		// "[USER_PASS]" is the placeholder shown while the password is left unchanged
		mUser.setPassword(!values[4].equals("[USER_PASS]") ? MoneyFormat.md5Hex(values[4]) : user.getPassword());
		mUser.setPrivileges(String.valueOf(privileges));

		if (fileId > 0) {
			mUser.setIdImg(String.valueOf(fileId));
		}

		// Any return above 0 is taken as a successful update.
		int result = MainActivity.posApp.getDataManager().getUserDao().updateUser(mUser.toArray());
		boolean added = (result > 0);

		if (added) {
			CommonUtils.showToast(this, R.string.message_user_update_successfully);

			// The User object from the user table's list gets the saved values so that it matches
			// the database row.
			user.setFullName(mUser.getFullName());
			user.setShortName(mUser.getShortName());
			user.setEmail(mUser.getEmail());
			user.setPassword(mUser.getPassword());
			user.setPrivileges(mUser.getPrivileges());
			user.setIdImg(mUser.getIdImg());

			Intent itn = new Intent();
			itn.putExtra("DB_USER_ID", Long.parseLong(user.getId()));
			setResult(0, itn);
			finish();
		} else {
			CommonUtils.showToast(this, R.string.message_user_not_registered);
		}
	}

	/**
	 * Checks the email and password fields only; name and alias are not validated. The email must
	 * be non-empty and pass isEmail. Both password fields must be non-empty and equal, and either
	 * both must be alphanumeric or values[4] must be the [USER_PASS] placeholder. For example, the
	 * placeholder in both fields passes, while "abc1" and "abc2" fail because they differ.
	 */
	private boolean validateInput() {
		boolean valid = true;
		boolean check_1;
		boolean check_2;
		boolean check_3;
		boolean check_4;

		check_1 = !values[3].isEmpty() && InputValidator.isEmail(values[3]);
		check_2 = !values[4].isEmpty() && !values[5].isEmpty();
		check_3 = (InputValidator.isAlphanumeric(values[4]) && InputValidator.isAlphanumeric(values[5])) || values[4].equals("[USER_PASS]");
		check_4 = check_2 && check_3 && values[4].equals(values[5]);

		if (!check_1 || !check_4) {
			valid = false;
		}

		return valid;
	}

	private void readFieldValues() {
		// The full name is stored upper-cased. values[0] is not read here because only image pick,
		// delete and restore change it.
		values[1] = fullNameEdit.getText().toString().toUpperCase();
		values[2] = aliasEdit.getText().toString();
		values[3] = emailEdit.getText().toString();
		values[4] = passwordEdit.getText().toString();
		values[5] = repasswordEdit.getText().toString();
		values[6] = String.valueOf(typeSpinner.getSelectedItemPosition());
	}

	/**
	 * values[0] may be an absolute path from the picker or a bare file name from the image table,
	 * so both locations are tried. If neither file exists, the image view is left unchanged.
	 */
	private void showFieldValues() {

		if (!values[0].isEmpty()) {
			File f = new File(values[0]);

			if (f.exists()) {
				Glide
					.with(this)
					.load(new File(values[0]))
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
			} else if ((new File(StoragePaths.getGenDir(this) + "/" + values[0])).exists()) {
				Glide
					.with(this)
					.load(new File(StoragePaths.getGenDir(this) + "/" + values[0]))
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
			}
		}

		// Empty slots are skipped, so the widget keeps whatever text it already has.
		if (!values[1].isEmpty()) {
			fullNameEdit.setText(values[1]);
		}

		if (!values[2].isEmpty()) {
			aliasEdit.setText(values[2]);
		}

		if (!values[3].isEmpty()) {
			emailEdit.setText(values[3]);
		}

		if (!values[4].isEmpty()) {
			passwordEdit.setText(values[4]);
		}

		if (!values[5].isEmpty()) {
			repasswordEdit.setText(values[5]);
		}

		if (!values[6].isEmpty()) {
			final int position = Integer.parseInt(values[6]);

			// The selection is posted to the spinner's message queue through UserSelectTask, so it
			// runs later on the UI thread rather than during this call.
			typeSpinner.post(new UserSelectTask(this, position));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 0x106 is the request code of the file picker started in onClick. Only the first returned
		// path is used, and it is accepted when its upper-cased form contains .JPEG, .JPG or .PNG.
		if (requestCode == 0x106) {
			if (resultCode == 0) {
				String[] files = data.getStringArrayExtra("FILES");

				if (files[0].toUpperCase().contains(".JPEG") || files[0].toUpperCase().contains(".JPG") || files[0].toUpperCase().contains(".PNG")) {
					values[0] = files[0];
					Glide
						.with(this)
						.load(new File(files[0]))
						.fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imageView);
				} else {
					CommonUtils.showToast(this, R.string.message_image_not_valid);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(0xF1F1);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		// Besides the three buttons, only imageView has this listener, so the final else runs for
		// taps on the picture.
		if (v == closeButton) {
			closeActivity();
		} else if (v == deleteImageButton) {
			// Clearing values[0] and userImage makes saveUser skip the image step, so no image id
			// is set on the saved user.
			values[0] = "";
			userImage = null;
			imageView.setImageResource(R.drawable.not_available);
		} else if (v == registerButton) {
			readFieldValues();

			// When validation fails, nothing is saved and no message is shown.
			if (validateInput()) {
				saveUser();
			}
		} else {
			Intent intent = new Intent(this, FileSearchActivity.class);
			intent.putExtra("MULTIPLE", false);
			intent.putExtra("SEARCHFOR", getResources().getString(R.string.req_admin_pick_image));
			startActivityForResult(intent, 0x106);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_user);
		setFinishOnTouchOutside(false);

		// Every slot starts as an empty string so the isEmpty calls in showFieldValues and
		// saveUser never see null.
		int size = 7;
		values = new String[size];

		for (int a = 0; a < size; a++) {
			values[a] = "";
		}

		userImage = null;
		userPosition = -1;

		int position = -1;
		closeButton = (Button) findViewById(R.id.dialog_adduser_btn_close);
		registerButton = (Button) findViewById(R.id.dialog_adduser_btn_register);
		fullNameEdit = (EditText) findViewById(R.id.frag_admin_et_fullname);
		aliasEdit = (EditText) findViewById(R.id.frag_admin_et_alias);
		emailEdit = (EditText) findViewById(R.id.frag_admin_et_email);
		passwordEdit = (EditText) findViewById(R.id.frag_admin_et_password);
		repasswordEdit = (EditText) findViewById(R.id.frag_admin_et_repassword);
		typeSpinner = (Spinner) findViewById(R.id.frag_admin_sp_typeuser);
		imageView = (ImageView) findViewById(R.id.frag_admin_iv_image);
		deleteImageButton = (ImageButton) findViewById(R.id.frag_admin_ibtn_delete);

		deleteImageButton.setVisibility(View.VISIBLE);
		roles = new ArrayList<HashMap<String,String>>();
		String[] items = getResources().getStringArray(R.array.roles);

		// Each role entry has the form "name--value"
		for (int a = 0; a < items.length; a++) {
			// item[1] needs the "--" separator; an entry without it throws
			// ArrayIndexOutOfBoundsException.
			String[] item = items[a].split("--");
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("name", item[0]);
			map.put("value", item[1]);
			roles.add(map);
		}

		// The to array has one id, so only "name" is shown in text1; "value" stays in the map for
		// lookups.
		roleAdapter = new SimpleAdapter(
			this,
			roles,
			R.layout.list_item_string,
			new String[] {"name", "value"},
			new int[] {android.R.id.text1}
		);

		typeSpinner.setAdapter(roleAdapter);
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
		deleteImageButton.setOnClickListener(this);

		// After recreation the form comes from the bundle, not the database. The image row is
		// rebuilt from IMGID and IMGDE, and the user is fetched again by position.
		if (savedInstanceState != null) {
			values[0] = savedInstanceState.getString("VAL0", "");
			values[1] = savedInstanceState.getString("VAL1", "");
			values[2] = savedInstanceState.getString("VAL2", "");
			values[3] = savedInstanceState.getString("VAL3", "");
			values[4] = savedInstanceState.getString("VAL4", "");
			values[5] = savedInstanceState.getString("VAL5", "");
			values[6] = savedInstanceState.getString("VAL6", "");
			userPosition = savedInstanceState.getInt("POS_USER", -1);

			String id = savedInstanceState.getString("IMGID", "-1");

			if (id.equals("-1")) {
				userImage = null;
			} else {
				userImage = new Category2();
				userImage.setId(id);
				userImage.setDescription("");
				userImage.setFileName(savedInstanceState.getString("IMGDE", ""));
			}

			if (userPosition >= 0) {
				user = MainActivity.posApp.getDataManager().getUserTable().getItems().get(userPosition);
			}

			showFieldValues();
		}

		// On first start the user at POS_USER is loaded and its image row looked up. Both password
		// fields get the placeholder, so an unchanged password keeps its stored hash in saveUser.
		if (savedInstanceState == null && getIntent().hasExtra("POS_USER")) {
			int index = getIntent().getExtras().getInt("POS_USER", -1);

			if (index >= 0) {
				user = MainActivity.posApp.getDataManager().getUserTable().getItems().get(index);
				String idImg = user.getIdImg();

				// idImg must be empty or numeric, and an empty or non-positive value means the
				// user has no image.
				if (!idImg.isEmpty() && Long.parseLong(idImg) > 0) {
					Category2 img = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(idImg));

					if (img != null) {
						userImage = new Category2();
						userImage.setId(img.getId());
						userImage.setFileName(img.getFileName());
						userImage.setDescription(img.getDescription());
						values[0] = userImage.getFileName();
					}
				}

				fullNameEdit.setText(user.getFullName());
				aliasEdit.setText(user.getShortName());
				emailEdit.setText(user.getEmail());
				passwordEdit.setText("[USER_PASS]");
				repasswordEdit.setText("[USER_PASS]");
				boolean done = false;

				// position stays -1 if no role value equals the user's privileges string.
				for (int a = 0; !done && a < roles.size(); a++) {
					HashMap<String,String> map = roles.get(a);

					if ((!done) && map.get("value").equals(user.getPrivileges())) {
						position = a;
						done = true;
					}
				}

				// values[1] to values[5] are still empty here, so showFieldValues only loads the
				// image and posts the role selection.
				values[6] = String.valueOf(position);
				userPosition = index;
				showFieldValues();
			}
		}

		TextView title = (TextView) findViewById(R.id.dialog_adduser_tv_head);
		title.setText(getResources().getString(R.string.dialog_adduser_head_update));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The widgets are read first so that unsaved edits survive recreation. userImage is kept
		// only as its id and file name.
		readFieldValues();
		outState.putString("VAL0", values[0]);
		outState.putString("VAL1", values[1]);
		outState.putString("VAL2", values[2]);
		outState.putString("VAL3", values[3]);
		outState.putString("VAL4", values[4]);
		outState.putString("VAL5", values[5]);
		outState.putString("VAL6", values[6]);
		outState.putString("IMGID", (userImage != null) ? userImage.getId() : "-1");
		outState.putString("IMGDE", (userImage != null) ? userImage.getFileName() : "");
		outState.putInt("POS_USER", userPosition);
		super.onSaveInstanceState(outState);
	}
}
