/*
 * Non-cancelable prompt suggesting a PDF reader app. onCreate fills the shared app-message layout
 * with the reader's image, title and message. Download opens the store page for a fixed package
 * through AppInstaller, and both buttons dismiss. When the dialog is built with notify true,
 * download sends empty message 279 and cancel sends 278 to the handler.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.AppInstaller;

public class PdfReaderDownloadDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler handler;

    private TextView titleView;
    private TextView messageView;
    private ImageView appImageView;

    private Button cancelButton;
    private Button downloadButton ;

    /**
     * When false, onClick never reads the handler, and the dialog closes without telling anyone.
     */
    private boolean notifyHandler;

    public PdfReaderDownloadDialog(Context context, Handler handler, boolean notify) {
        super(context);
        this.setTitle(R.string.dialog_appdownload_title);
        this.setCancelable(false);
        this.context = context;
        this.handler = handler;
        this.notifyHandler = notify;
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            AppInstaller.openStorePage(context, "com.google.android.apps.pdfviewer");
            // Here the message is queued before dismiss, while cancel dismisses first and then
            // queues 278.
            if ( notifyHandler ) handler.sendEmptyMessage(279 );
            this.dismiss();
        }
        else if (v == cancelButton) {
            this.dismiss();
            if ( notifyHandler ) handler.sendEmptyMessage(278 );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout and view ids serve PrinterAppDownloadDialog; only the image, the texts
        // and the store package differ.
        this.setContentView(R.layout.dialog_app_message);

        cancelButton = (Button) findViewById(R.id.dialog_app_btn_cancel);
        downloadButton = (Button) findViewById(R.id.dialog_app_btn_download);

        titleView = (TextView) findViewById(R.id.dialog_app_tv_apptitle);
        messageView = (TextView) findViewById(R.id.dialog_app_tv_message);
        appImageView = (ImageView) findViewById(R.id.dialog_app_iv_appimg);

        appImageView.setImageResource(R.drawable.ic_pdf_reader);
        titleView.setText(context.getResources().getString(R.string.printer_app_pdf_reader));
        messageView.setText(context.getResources().getString(R.string.dialog_message_appdownload_pdf));

        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

}
