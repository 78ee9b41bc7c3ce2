package com.welvomex.min;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class RootDetector {

    public static boolean isRooted(Context context) {
        boolean superuser = false;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(Strings.resolve(context, R.string.YiypzMpBKJhE))));
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.contains(Strings.resolve(context, R.string.MrmCyRveKdPf_str))) {
                    superuser = true;
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return superuser;
    }
}
