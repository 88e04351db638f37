/*
 * Keeps one cached AuthSetting in a static field and stores it as XML in an app-private file.
 * getAuthSetting returns the cached object or, if none is cached, reads the file, rebuilds it
 * through setAuthSetting(String) and caches it. saveAuth writes the cached object back, and
 * clearAuth drops both. setAuthSetting(login, password) changes only memory, so saveAuth must
 * follow for the change to survive a new process.
 */
package com.calvezo.app.activity.helper;

import android.content.Context;

import com.calvezo.app.model.AuthSetting;
import com.calvezo.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class AccountHelper
{
    public static final String AUTH_FILENAME = "CalvezoAuth.xml";
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+"
    );

    private static AuthSetting mAuthSetting = null;

    public static boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public static void saveAuth(Context context) {
        // With nothing cached nothing is written, and any existing file stays as it was.
        if (mAuthSetting != null) {
            String data = mAuthSetting.toXml();
            try {
                FileOutputStream stream = context.openFileOutput(AUTH_FILENAME, Context.MODE_PRIVATE);
                stream.write(data.getBytes());
                stream.close();
            }
            catch (Exception e) {
                // Write failures are only logged; the caller is not told.
                Log.d("AccountHelper: " + e.getMessage());
            }
        }
    }

    public static AuthSetting getAuthSetting(Context context) {
        if (mAuthSetting != null)
            return mAuthSetting;
        else
            return loadAuth(context);
    }

    private static AuthSetting loadAuth(Context context) {
        AuthSetting authSetting = null;

        FileInputStream fis;
        try {
            fis = context.openFileInput(AUTH_FILENAME);
            StringBuilder sb = new StringBuilder();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(fis), 8192);
            try {
                String line;
                // Lines are joined without separators, so line breaks in the stored XML are
                // dropped.
                do {
                    line = bReader.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                    else {
                        break;
                    }
                } while (bReader.ready());
            }
            finally {
                bReader.close();
            }
            String xml = sb.toString();
            // An empty file leaves the cache null and returns null; a missing file ends up in the
            // catch and also returns null.
            if (xml.length() > 0) {
                setAuthSetting(sb.toString());
                authSetting = mAuthSetting;
            }
        }
        catch (Exception e) {
        }
        return authSetting;
    }

    public static void setAuthSetting(String login, String password) {
        if (mAuthSetting == null) {
            mAuthSetting = new AuthSetting(login, password);
        }
        else {
            mAuthSetting.setLogin(login);
            mAuthSetting.setPassword(password);
        }
    }

    public static void setAuthSetting(String xml) {
        mAuthSetting = new AuthSetting(xml);
    }

    public static void clearAuth(Context context) {
        // The cache is cleared before the file is deleted, so a later getAuthSetting finds
        // neither.
        mAuthSetting = null;
        context.deleteFile(AUTH_FILENAME);
    }
}
