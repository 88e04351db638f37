/*
 * Checks the backend's raw HTTP API the way the app calls it: URLs come from the app's Session,
 * requests are sent with OkHttp and the same headers, and replies are parsed with the app's
 * JSONParser and Gson adapters. setUp gets a session key from init and stores it in mSession. That
 * key is then carried on the URLs that the static Session.url builds, which the unknown-session
 * check relies on. Tests cover the happy path from register and login to channels and guide data,
 * and the error codes the app reacts to.
 */
package com.calvezo.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvezo.app.api.converters.DateDeserializer;
import com.calvezo.app.api.converters.enums.EnumTypeAdapter;
import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.tvguide.Image;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.api.util.JSONParser;
import com.calvezo.backend.BackendServer;
import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backend stand-in answers the app's raw API calls (built by the app's Session, sent the way
 * api/util/HttpClient sends them) as API.java reads them. API itself does not compile yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendApiTest {

    /**
     * One client is shared by every request in every test.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * JUnit makes a new instance per test, so each test gets its own Session.
     */
    private final Session mSession = new Session();

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        mSession.setBaseUrl("http://127.0.0.1:8765");
        // The key is cleared before init, so a key set in another test is not sent with it.
        mSession.setSessionKey("");
        JSONObject init = (JSONObject) get("init", params("channelProvider", "ipad", "app_id", "android-native"));
        // An init reply without session_key leaves the key empty, so the isValid check in the
        // first test catches it.
        mSession.setSessionKey(new JSONParser(init).getString("session_key", ""));
    }

    @Test
    public void initRegisterLoginAndChannels() throws Exception {
        assertTrue(mSession.isValid());
        String email = "viewer" + System.nanoTime() + "@example.com";
        JSONObject registered = (JSONObject) get("register", params("email", email, "password", "secret"));
        // getInt defaults to 0, so a missing id fails the > 0 check as well.
        assertTrue(new JSONParser(registered).getInt("id", 0) > 0);

        // login sends the md5 of the password, as API.login does
        JSONObject user = (JSONObject) get("login", params("login", email, "password", md5("secret")));
        assertEquals(registered.getInt("id"), new JSONParser(user).getInt("id", 0));
        assertEquals(email, new JSONParser(user).getString("email", ""));

        // Null params picks the Session.url overload that takes the path alone.
        JSONArray channels = (JSONArray) get("channels", null);
        JSONParser channel = new JSONParser(channels.getJSONObject(0));
        assertFalse(channel.getString("group", "").isEmpty());

        // Default -1 builds a channel path that no channel has, so a missing id shows up as a
        // failed request.
        JSONObject info = (JSONObject) get("channel/" + channel.getInt("id", -1), params("quality", "low"));
        assertEquals("low", info.getJSONArray("streams").getJSONObject(0).getString("quality"));
        // The guide is parsed with the same date and enum adapters the app registers, so a format
        // mismatch fails here.
        Programme.List guide = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Image.Type.class, new EnumTypeAdapter<>(Image.Type.class))
                .create().fromJson(info.getJSONArray("tvguide").toString(), Programme.List.class);
        // At least one programme must be on air now, so the served guide has to cover the current
        // time.
        assertTrue(guide.stream().anyMatch(Programme::isOnNow));
    }

    @Test
    public void wrongPasswordTakenEmailAndUnknownSessionGetTheClientsErrors() throws Exception {
        String email = "taken" + System.nanoTime() + "@example.com";
        get("register", params("email", email, "password", "secret"));
        // API.register reads an HTTP 400 as a refusal
        try (Response refused = call("register", params("email", email, "password", "other"))) {
            // The response is closed by try-with-resources, since it is used only for its status
            // code.
            assertEquals(400, refused.code());
        }

        // API.checkApiError throws on a code of 300 or more, so login returns null
        JSONObject login = (JSONObject) get("login", params("login", email, "password", md5("wrong")));
        assertTrue(login.getInt("code") >= 300);

        // code 410 makes API reset the session
        mSession.setSessionKey("unknown");
        // Only the key changes here; the path is one that worked with the valid key.
        assertEquals(410, ((JSONObject) get("channels", null)).getInt("code"));
    }

    private static String md5(String text) {
        return Hashing.md5().hashString(text, StandardCharsets.UTF_8).toString();
    }

    /**
     * Arguments are read as key, value pairs: params("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Hashtable<String, String> params(String... keysAndValues) {
        Hashtable<String, String> result = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    private static Response call(String path, Hashtable<String, String> params) throws Exception {
        String url = params == null ? Session.url(path) : Session.url(path, params);
        // Charset and language headers go with every request, as the app sends them.
        return CLIENT.newCall(new Request.Builder().url(url).get()
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("Accept-Language", "en")
                .build()).execute();
    }

    private static Object get(String path, Hashtable<String, String> params) throws Exception {
        try (Response response = call(path, params)) {
            // nextValue returns a JSONObject or a JSONArray according to the reply's top-level
            // value, which callers cast to the type they expect.
            return new JSONTokener(response.body().string()).nextValue();
        }
    }
}
