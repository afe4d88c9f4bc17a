/*
 * Reads the printer app's width setting by deserializing a PrinterSettings object from the file at
 * StoragePaths.getWprintDataPath.
 */
package es.valrarex.posplus.utils.connection;

import android.content.Context;

import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.printerplus.printcom.models.util.PrinterSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class PrinterWidthReader {

    public static int readWidth(Context context) {
        int pResult = -1;
        try {
            // PrinterSettings Object
            PrinterSettings settings = null;
            // Reading file
            File file =  new File(StoragePaths.getWprintDataPath(context));
            // Creating Stream to deserialize object
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // Deserializing the object
            settings = (PrinterSettings) in.readObject();
            // Getting width
            pResult = settings.getmWidth();
            // Closing Stream
            in.close();

        } catch (Exception e) {
            // Any exception, such as a missing file, a different class or a read error, returns
            // -1. A null object read from the file throws too. getPaperWidth treats -1 as having
            // no installed setting.
            pResult = -1;
        }
        return pResult;
    }

}
