/*
 * Dialog that shows HTML content given through setContent, with a close button and a button that
 * calls AppInstaller.syncApp. The content must be set before the dialog is first created, because
 * onCreate parses it only once. If no content is set, the view shows empty text.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.AppInstaller;

/**
 * New version dialog
 */
public class NewVersionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    TextView contentView;
    private ImageButton closeButton;
    private Button syncButton;
    private String content;

    public NewVersionDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.setTitle(R.string.title_new_version_available);
        // requestWindowFeature has to come before setContentView, which runs later in onCreate,
        // and FEATURE_NO_TITLE hides the title set above.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.context = context;
        this.content = "";
    }

    public void setContent(String content){
        this.content = content;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dial_new_version);
        contentView = (TextView) this.findViewById(R.id.dnv_tv_content);
        closeButton = (ImageButton) this.findViewById(R.id.dnv_ibtn_close);
        syncButton = (Button) this.findViewById(R.id.dnv_btn_syncapp);

        closeButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        // The Html.fromHtml form that takes flags exists only from API 24, so older devices use
        // the one-argument form.
        Spanned span = Build.VERSION.SDK_INT >= 24 ?
                Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY):Html.fromHtml(content);
        contentView.post(new HtmlTextRunnable(this, span));

    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by identity against the views found in onCreate.
        if(v == closeButton){
            this.dismiss();
        }
        else if(v == syncButton){
            AppInstaller.syncApp(context);
        }
    }

}
