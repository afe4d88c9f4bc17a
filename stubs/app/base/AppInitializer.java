/*
 * Stand-in for the outside start-up helper app.base.AppInitializer, which no registry serves.
 * Its job in the original program was to prepare the outside PDF library before the application's
 * own onCreate; the PDF writing here hands on to Apache PDFBox, which needs no such preparation.
 */
package app.base;

import android.content.Context;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        // nothing to prepare: Apache PDFBox loads its resources from its own jar
    }
}
