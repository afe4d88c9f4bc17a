/*
 * Each backup table supplies unstarted export and import threads and a way to empty itself.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.os.Handler;

public interface BackupTable {
	   Thread createExportThread(Handler handler, Context context);
	   Thread createImportThread(Handler handler, Context context);
       void clear();
}
