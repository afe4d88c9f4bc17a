/*
 * Non-cancelable prompt asking the user to install the printer app. onCreate puts the app's icon,
 * name and message into the shared app-message layout. Download opens the store page for the
 * printer package through AppInstaller, and both buttons close the dialog. onClick reports to the
 * handler only when notify was true: 279 after download and 278 after cancel.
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

public class PrinterAppDownloadDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler handler;

    private TextView titleView;
    private TextView messageView;
    private ImageView appImageView;

    private Button cancelButton;
    private Button downloadButton ;

    /**
     * Gates both handler messages; when it is false the handler is never read.
     */
    private boolean notifyHandler;

    public PrinterAppDownloadDialog(Context context, Handler handler, boolean notify) {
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
            AppInstaller.openStorePage(context, "es.valrarex.printerplus");
            // Queued before dismiss here; on cancel the order is reversed.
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
        // Shares its layout and view ids with PdfReaderDownloadDialog; the image, the strings and
        // the package name set below are what differ.
        this.setContentView(R.layout.dialog_app_message);

        cancelButton = (Button) findViewById(R.id.dialog_app_btn_cancel);
        downloadButton = (Button) findViewById(R.id.dialog_app_btn_download);

        titleView = (TextView) findViewById(R.id.dialog_app_tv_apptitle);
        messageView = (TextView) findViewById(R.id.dialog_app_tv_message);
        appImageView = (ImageView) findViewById(R.id.dialog_app_iv_appimg);

        appImageView.setImageResource(R.drawable.ic_app_printerplus);
        titleView.setText(context.getResources().getString(R.string.printer_app_name));
        messageView.setText(context.getResources().getString(R.string.dialog_message_appdownload));

        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

}
