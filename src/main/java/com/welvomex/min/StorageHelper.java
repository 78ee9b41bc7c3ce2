package com.welvomex.min;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.acra.ACRA;

import java.io.File;

public class StorageHelper {

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

        if (dir != null)
            dir.mkdirs();

        return dir;
    }

    public static void reportError(Throwable t) {
        ACRA.getErrorReporter().handleSilentException(t);
    }

    public static void logError(Throwable t) {
        Log.e("min", t.toString(), t);
    }
}
