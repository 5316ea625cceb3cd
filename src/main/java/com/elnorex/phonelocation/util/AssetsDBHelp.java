/*
 * Installs a bundled database once by streaming the asset of that name to the path getDatabasePath
 * gives.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDBHelp {

    /**
     * Copies a database from the assets into the app's databases folder, unless it is there already.
     */
    public static void copyDB(Context context, String name) {
        File file = context.getDatabasePath(name);
        // Any existing file returns at once, so the copy happens only on the first call.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partial copy is removed, so the exists check does not take it for a finished one
            // next time.
            file.delete();
            e.printStackTrace();
        }
    }
}
