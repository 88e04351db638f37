/*
 * Holds a login and password pair and converts it to and from a small XML string. toXml writes the
 * two fields inside a root element, and the String constructor reads them back with a pull parser.
 * Fields can be changed between those steps with the setters.
 */
package com.calvezo.app.model;

import android.util.Xml;

import com.calvezo.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;

/**
 * Saved credentials, written as XML to the private file CalvezoAuth.xml: {@code <auth><login>..
 * </login><password>..</password></auth>}. The password is kept as the user typed it.
 */
public class AuthSetting {
    private static final String TAG = Log.makeLogTag(AuthSetting.class);
    private static final String TAG_ROOT = "auth";
    private static final String TAG_LOGIN = "login";
    private static final String TAG_PASSWORD = "password";

    /**
     * Null until set, and also when the XML being read has no text for it.
     */
    private String mLogin;
    private String mPassword;

    public AuthSetting(String login, String password) {
        mLogin = login;
        mPassword = password;
    }

    /**
     * Reads what toXml wrote; a field missing or unreadable stays null.
     */
    public AuthSetting(String xml) {
        // Any parse failure is caught and logged, so this constructor never throws. A null xml
        // fails inside the StringReader and leaves both fields null.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Name of the element whose text is being read, or null between elements. This keeps
            // text outside login and password from being taken.
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing here ties each text event to the innermost open element only. Text
                    // after a closing login tag is not stored as the login.
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    // Other element names, including the root, are skipped. Unknown elements do
                    // not make the read fail.
                    if (TAG_LOGIN.equals(tag)) {
                        mLogin = parser.getText();
                    } else if (TAG_PASSWORD.equals(tag)) {
                        mPassword = parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read auth settings: " + e.getMessage());
        }
    }

    /**
     * Returns an XML declaration followed by the auth element. Null fields are written as empty
     * elements, and an empty element has no text to read back, so such a field comes back as null
     * rather than "".
     */
    public String toXml() {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, TAG_ROOT);
            serializer.startTag(null, TAG_LOGIN).text(mLogin == null ? "" : mLogin).endTag(null, TAG_LOGIN);
            serializer.startTag(null, TAG_PASSWORD).text(mPassword == null ? "" : mPassword).endTag(null, TAG_PASSWORD);
            serializer.endTag(null, TAG_ROOT);
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            Log.w(TAG, "Cannot write auth settings: " + e.getMessage());
            // An empty result signals that the write failed. The cause is only in the log.
            return "";
        }
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
