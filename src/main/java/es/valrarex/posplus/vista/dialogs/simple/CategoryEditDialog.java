/*
 * Dialog that sends a new name tied to a category set through setCategory. onCreate posts
 * ClearCategoryNameTask and CategoryLabelUpdater, so the name field starts blank and the label
 * shows the held category's own name. Register sends message 518 to the handler, with the held
 * category's id as POS_CAT_PAR and the typed name as CAT_DESC, then dismisses. The held category
 * itself is left unchanged.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.adapters.CategoryAdapter;

public class CategoryEditDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context context;
    private Handler handler;

    private CategoryAdapter parentAdapter;

    /**
     * Set through setCategory before onCreate and read by the posted tasks, which is why it is
     * package visible.
     */
    Category category;

    EditText nameField;

    private Button registerButton;
    private Button closeButton;

    TextView parentLabel;

    public CategoryEditDialog(Context context, Handler handler) {
        super(context);
        this.setTitle(R.string.dialog_category_title);
        this.setCancelable(false);
        this.context = context;
        this.handler = handler;

        this.category = null;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // A blank name keeps the dialog open with a toast.
            if ( nameField.getText().toString().isEmpty() ) {
                CommonUtils.showToast(context, R.string.message_fields_no_filled);
                return;
            }

            // Unlike in CategoryDialog, the fresh Category gets no id: the held id goes into the
            // position slot, and CAT_ID carries whatever a new Category returns from getId.
            Category categoryToUpdate = new Category();
            categoryToUpdate.setPosition( category.getId() );
            categoryToUpdate.setName( nameField.getText().toString() );

            Message message = handler.obtainMessage();
            message.what = 518;

            Bundle data = message.getData();
            data.putString("CAT_ID", categoryToUpdate.getId());
            data.putString("POS_CAT_PAR", categoryToUpdate.getPosition());
            data.putString("CAT_DESC", categoryToUpdate.getName());
            handler.sendMessage(message);
        }
        else if (v != closeButton) {
            return;
        }

        // Both a sent register and a close reach this dismiss.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_category);

        nameField = (EditText) findViewById(R.id.dialog_category_et);
        parentLabel = (TextView) findViewById(R.id.dialog_category_tv);
        registerButton = (Button) findViewById(R.id.dialog_category_btn_register);
        closeButton = (Button) findViewById(R.id.dialog_category_btn_close);

        // Without a category nothing is posted, so the field and the label keep their layout
        // contents.
        if ( category != null ) {
            nameField.post(new ClearCategoryNameTask(this));
            parentLabel.post(new CategoryLabelUpdater(this));
        }

        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parentAdapter.select(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
