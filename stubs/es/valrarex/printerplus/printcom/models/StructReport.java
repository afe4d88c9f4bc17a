/*
 * Stand-in for the printer app's SDK (es.valrarex.printerplus.printcom.models.StructReport), which is not
 * published anywhere. The print job handed to the printer app: an ordered list of commands (SReportItem)
 * that the builders add. Keys: 30301 alignment (90001 left, 90002 centre, 90003 right), 30302/30303 width
 * and height factor, 30305 underline, 30306 bold, 30307 text, 30308 inverse (not added by the app), 30311 image (params: source,
 * width, height; bytes: PNG), 30314 barcode HRI position, 30315 barcode height, 30317 barcode data,
 * 30320 paper cut, 30321 open the cash drawer.
 */
package es.valrarex.printerplus.printcom.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class StructReport implements Parcelable {

    private final ArrayList<SReportItem> items = new ArrayList<>();

    public StructReport() {
    }

    protected StructReport(Parcel in) {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            int key = in.readInt();
            String[] params = in.createStringArray();
            byte[] bytes = in.createByteArray();
            items.add(new SReportItem(key, params, bytes));
        }
    }

    public ArrayList<SReportItem> getItems() {
        return items;
    }

    private void add(int key, String... params) {
        items.add(new SReportItem(key, params, null));
    }

    public void addItemAlignment(int alignment) {
        add(30301, String.valueOf(alignment));
    }

    public void addItemSizeFont(int size) {
        add(30302, String.valueOf(size));
        add(30303, String.valueOf(size));
    }

    public void addTextUnderlined(boolean on) {
        add(30305, String.valueOf(on));
    }

    public void addTextBold(boolean on) {
        add(30306, String.valueOf(on));
    }

    public void addText(String text) {
        add(30307, text);
    }

    public void addImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        items.add(new SReportItem(30311, new String[]{"bitmap", String.valueOf(bitmap.getWidth()),
                String.valueOf(bitmap.getHeight())}, out.toByteArray()));
    }

    public void addImagePath(String path) {
        addImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void addBarcodeHRI(int position) {
        add(30314, String.valueOf(position));
    }

    public void addBarcodeHeight(int height) {
        add(30315, String.valueOf(height));
    }

    public void addBarcodeData(String data) {
        add(30317, data);
    }

    public void addCut() {
        add(30320);
    }

    public void addOpenDrawer() {
        add(30321);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (SReportItem item : items) {
            dest.writeInt(item.getIdKey());
            dest.writeStringArray(item.getParams());
            dest.writeByteArray(item.getLbytes());
        }
    }

    public static final Creator<StructReport> CREATOR = new Creator<StructReport>() {
        @Override
        public StructReport createFromParcel(Parcel in) {
            return new StructReport(in);
        }

        @Override
        public StructReport[] newArray(int size) {
            return new StructReport[size];
        }
    };
}
