/*
 * Lets the user pick a home city and sends it to the server as a LocationCommand task. A
 * background GeocoderThread runs its own looper and handles lookup requests, and results come back
 * to the UI thread through GeoHandler, which holds the activity weakly. At start the thread
 * geocodes a probe query. If that lookup throws, the screen swaps the free-text search for a
 * country spinner whose cities are read from the bundled cities.xml. If it succeeds, the probe
 * result is dropped and typed text drives geocoder searches. Skip, back, a 2xx reply or a missing
 * reply all finish with RESULT_OK.
 */
package com.calvezo.app.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.adapter.LocationAdapter;
import com.calvezo.app.api.util.HttpResponse;
import com.calvezo.app.util.AsyncTaskManager.Command.LocationCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.util.Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LocationActivity extends BaseActivity {

    private TextView mSearchText;
    private Spinner mCountrySpinner;
    private ListView mListView;
    private Button mSkipButton;
    private LinearLayout mSearchCityHolder;
    private LinearLayout mSearchCountryHolder;

    private Geocoder mGeocoder;
    private GeoHandler mGeoListener;
    private GeocoderThread mGeocoderThread;

    private LocationAdapter mListAdapter;

    /**
     * GET, GET_CITIES and QUIT go to the worker thread's handler; RESULT, FAIL, RESULT_CITIES and
     * LOADING go back to GeoHandler on the UI thread.
     */
    private static final int HANDLER_GEOCODER_GET = 1;
    private static final int HANDLER_GEOCODER_QUIT = 2;
    private static final int HANDLER_GEOCODER_RESULT = 3;
    private static final int HANDLER_GEOCODER_FAIL = 4;
    private static final int HANDLER_GEOCODER_GET_CITIES = 5;
    private static final int HANDLER_GEOCODER_RESULT_CITIES = 6;
    private static final int HANDLER_GEOCODER_LOADING = 7;

    /**
     * Upper bound on the addresses asked of Geocoder per search, before duplicates are filtered
     * out.
     */
    private static final int GEOCODER_MAX_RESULT = 15;

    /**
     * Parallel lists filled from resources: the name at index i maps to the code at index i.
     */
    private List<String> mCountryNames = new ArrayList<String>();
    private List<String> mCountryCodes = new ArrayList<String>();
    /**
     * Maps a country code to its city names; filled lazily on the worker thread by
     * parseCitiesFromXml.
     */
    private Map<String, List<String>> mCitiesMap = new HashMap<String, List<String>>();

    /**
     * True until the first geocoder reply arrives; that reply answers the startup probe and only
     * decides which search mode is shown.
     */
    private boolean mGeocoderTest = true;

    private View.OnClickListener mOnSkipButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            skip();
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Address items come from geocoder search mode and String items from country spinner
            // mode; either way the request carries a country code and a city name.
            final Object object = mListAdapter.getItem(position);
            if (null != object) {
                if (object instanceof Address) {
                    Address adr = (Address) object;
                    sendLocationRequest(adr.getCountryCode(), adr.getLocality());
                } else if (object instanceof String) {
                    if (null != mCountrySpinner) {
                        String city = (String) object;
                        String country = (String) mCountrySpinner.getSelectedItem();
                        // The spinner shows names, so the selected name is mapped back to its
                        // code; an unknown name yields a null code.
                        String code = getCodeByCountry(country);
                        sendLocationRequest(code, city);
                    }
                }
            }
        }
    };

    private TextWatcher mSearcgTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            final String text = s.toString();
            // Each edit replaces any pending lookup on the worker, so only the latest text is
            // geocoded; empty text is ignored.
            mGeocoderThread.geoRequestHandle(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    private AdapterView.OnItemSelectedListener mCountrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String countryName = (String) parent.getItemAtPosition(position);
            if (null != countryName) {
                String countryCode = getCodeByCountry(countryName);
                if (null != countryCode) {
                    // This listener is attached only after a geocoder failure, so picking a
                    // country triggers a cities lookup rather than a search.
                    mGeocoderThread.geoCitiesHandle(countryCode);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_location);
        setSupportActionBar((android.support.v7.widget.Toolbar)findViewById(R.id.actionBar));
        setupBackActionBar(R.string.location_title);

        init();
    }

    @Override
    protected void onDestroy() {
        mGeocoderThread.quit();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen: it returns RESULT_OK, as the skip button does.
        skip();
    }

    private void init() {
        initView();
        Collections.addAll(mCountryNames, getContext().getResources().getStringArray(R.array.countries_names));
        Collections.addAll(mCountryCodes, getContext().getResources().getStringArray(R.array.countries_codes));
        // Locale.US fixes the language of the returned address fields whatever the device locale
        // is.
        mGeocoder = new Geocoder(getContext(), Locale.US);
        // Created here on the UI thread, so GeoHandler delivers replies on the main looper.
        mGeoListener = new GeoHandler(this);
        mGeocoderThread = new GeocoderThread();
        // Started last, after the geocoder and GeoHandler exist, because its run method issues the
        // probe request at once.
        mGeocoderThread.start();
    }

    private void initView() {
        mSearchCityHolder = (LinearLayout) findViewById(R.id.location_city_search_holder);
        mSearchCountryHolder = (LinearLayout) findViewById(R.id.location_country_search_holder);
        mSearchText = (TextView) findViewById(R.id.location_search_text);
        if (null != mSearchText) {
            mSearchText.addTextChangedListener(mSearcgTextWatcher);
        }

        mCountrySpinner = (Spinner) findViewById(R.id.location_country_spinner);
        mSkipButton = (Button) findViewById(R.id.location_skip_button);
        if (null != mSkipButton) {
            mSkipButton.setOnClickListener(mOnSkipButtonClickListener);
        }

        mListView = (ListView) findViewById(R.id.location_list);
        if (null != mListView) {
            mListAdapter = new LocationAdapter(getContext());
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(mItemClickListener);
        }

        setUpTextWithPlaceHolders(R.id.activity_location_city_title_text_view, R.string.location_input);
        setUpTextWithPlaceHolders(R.id.activity_location_country_title_text_view, R.string.location_input);
        setUpTextWithPlaceHolders(R.id.activity_location_skip_title_text_view, R.string.location_title_warning);
    }

    private void setUpTextWithPlaceHolders(@IdRes int textViewId, @StringRes int stringIdWithPlaceHolders) {
        final TextView textView = (TextView) findViewById(textViewId);
        // The string resource is formatted with the api_name string as its first argument.
        final String string = getString(stringIdWithPlaceHolders, getString(R.string.api_name));
        textView.setText(string);
    }

    private void skip() {
        // RESULT_OK is returned whether or not a location was sent.
        setResult(RESULT_OK);
        finish();
    }

    private void sendLocationRequest(String country, String city) {
        Task task = new Task(new LocationCommand(country, city));
        task.setMessage(getContext().getString(R.string.loading_location));
        getAsyncTaskManager().setupTask(task);
    }

    /**
     * Worker with its own looper; every geocoder call and the cities file parse run here, off the
     * UI thread.
     */
    private class GeocoderThread extends Thread implements Handler.Callback {

        private Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler(this);
            // The startup probe; whether it fails or not decides which input mode the screen
            // shows.
            geoRequestHandle("NY");
            Looper.loop();
        }

        /**
         * Returns true for the three request codes it knows and false otherwise; an exception from
         * a request is logged and the message still counts as handled.
         */
        private boolean handleAction(Message msg) {
            final int action = msg.what;
            boolean isHandled = false;
            if (action == HANDLER_GEOCODER_GET) {
                try {
                    geoRequest((String)msg.obj);
                } catch (Exception e) {
                    Log.d("handleGet: " + e.getMessage());
                }
                isHandled = true;
            } else if (action == HANDLER_GEOCODER_GET_CITIES) {
                try {
                    geoRequestCities((String)msg.obj);
                } catch (Exception e) {
                    Log.d("handleGetCities: " + e.getMessage());
                }
                isHandled = true;
            } else if (action == HANDLER_GEOCODER_QUIT) {
                try {
                    // Pending requests are dropped before the looper quits, so nothing more runs
                    // on this thread.
                    mHandler.removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    Log.d("handleQuit: " + e.getMessage());
                }
                isHandled = true;
            }

            return isHandled;
        }

        public void geoRequestHandle(String address) {
            // Requests sent before run has created mHandler are dropped, as are null and empty
            // addresses. Clearing the queue first keeps at most one request pending.
            if ((mHandler != null) && (address != null) && (address.length() > 0)) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessage(Message.obtain(mHandler, HANDLER_GEOCODER_GET, address));
            }
        }

        public void geoCitiesHandle(String countryCode) {
            if (mHandler != null) {
                // Also clears any queued search, so the country choice replaces it.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessage(Message.obtain(mHandler, HANDLER_GEOCODER_GET_CITIES, countryCode));
            }
        }

        public void quit() {
            if (mHandler != null) {
                // Queued behind any request already being processed; the QUIT handling then clears
                // the rest and stops the looper, which ends run.
                mHandler.sendEmptyMessage(HANDLER_GEOCODER_QUIT);
            }
        }

        // Callback function
        public boolean handleMessage(Message msg) {
            // Each message is handled while holding the thread object's monitor.
            synchronized (mGeocoderThread) {
                return handleAction(msg);
            }
        }
    }

    private void geoRequest(String address) {
        if (null != mGeocoder) {
            List<Address> addressList = null;
            try {
                // Any exception from the lookup, such as the geocoder service being unavailable,
                // is reported as FAIL. A successful lookup sends RESULT with the filtered list,
                // which may be empty.
                addressList = mGeocoder.getFromLocationName(address, GEOCODER_MAX_RESULT);
            } catch (Exception e) {
                Log.d("geoRequest: "+e.getMessage());
                mGeoListener.sendMessage(Message.obtain(mGeoListener, HANDLER_GEOCODER_FAIL));
                return;
            }
            mGeoListener.sendMessage(Message.obtain(mGeoListener, HANDLER_GEOCODER_RESULT, getFilteredAddresses(addressList)));
        }
    }

    private void geoRequestCities(String countryCode) {
        // A null or unknown code gives an empty list, and RESULT_CITIES is still sent so the list
        // is replaced.
        final List<String> cities = getCitiesByCode(countryCode);
        final List<String> uniqueCities = new ArrayList<String>();
        if ((null != cities) && (cities.size() > 0)) {
            for(String city : cities) {
                if ((null != city) && (city.length() > 0)) {
                    uniqueCities.add(city);
                }
            }
        }
        mGeoListener.sendMessage(Message.obtain(mGeoListener, HANDLER_GEOCODER_RESULT_CITIES, uniqueCities));
    }

    private List<String> getCitiesByCode(String code) {
        if (null == code) {
            return null;
        }

        // Parsing happens on first use; if the file yields nothing, the map stays empty and the
        // next call parses again.
        if (mCitiesMap.size() <= 0) {
            parseCitiesFromXml();
        }

        return mCitiesMap.get(code);
    }

    private void parseCitiesFromXml() {
        // Asks the UI for the loading toast before the whole file is read.
        mGeoListener.sendMessage(Message.obtain(mGeoListener, HANDLER_GEOCODER_LOADING));
        List<String> cities = new ArrayList<String>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            String code = "";
            InputStream is = getAssets().open("cities.xml");
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // Only city tags with a non-empty code attribute count, and a change of code
                // stores the collected names under the previous code. For tags US a, US b, FR c,
                // the map gets US -> [a, b] and FR -> [c]. A code that reappears after another
                // code replaces its earlier list.
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String newCode = parser.getAttributeValue(null, "code");
                    if (name.equals("city") && (null != newCode) && (newCode.length() > 0)) {
                        if (!code.equals(newCode)) {
                            if (cities.size() > 0) {
                                // A copy is stored because the working list is cleared and reused
                                // for the next country.
                                mCitiesMap.put(code, new ArrayList<String>(cities));
                            }
                            cities.clear();

                            code = newCode;
                        }
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the following next call moves past this city.
                        cities.add(parser.nextText());
                    }
                }
                eventType = parser.next();
            }
            // store the cities of the last country in the file
            if (cities.size() > 0) {
                mCitiesMap.put(code, new ArrayList<String>(cities));
            }
        } catch (Exception e) {
            // A parse error keeps whatever countries were stored before it.
            Log.d("parseCitiesFromXml: " + e.getMessage());
        }
    }

    private List<Address> getFilteredAddresses(List<Address> addresses) {
        final List<Address> list = new ArrayList<Address>();
        final List<String> cities = new ArrayList<String>();
        if ((null != addresses) && (addresses.size() > 0)) {
            for(Address adr : addresses) {
                // Addresses lacking a locality or a country code are dropped. The rest are
                // deduplicated by locality plus country name, so two Springfield results in the
                // same country keep only the first.
                if ((null != adr) && (null != adr.getLocality()) && (null != adr.getCountryCode())) {
                    String cityCode = adr.getLocality() + adr.getCountryName();
                    if (!cities.contains(cityCode)) {
                        list.add(adr);
                        cities.add(cityCode);
                    }
                }
            }
        }

        return list;
    }

    private void handleGeoMessage(Message msg) {

        // The toast shows in either mode, and the checks below still run for this message.
        if (msg.what == HANDLER_GEOCODER_LOADING) {
            Toast.makeText(this.getContext(), R.string.location_loading_cities, Toast.LENGTH_LONG).show();
        }

        // A failed lookup switches to country mode for the rest of the screen's life: the spinner
        // gets its listener and the country names, the city search is hidden and the country
        // chooser is shown.
        if (msg.what == HANDLER_GEOCODER_FAIL) {
            mGeocoderTest = false;
            if (null != mCountrySpinner) {
                mCountrySpinner.setOnItemSelectedListener(mCountrySelectedListener);

                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.countries_names, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountrySpinner.setAdapter(adapter);
            }
            mSearchCityHolder.setVisibility(View.GONE);
            mSearchCountryHolder.setVisibility(View.VISIBLE);
        } else if (mGeocoderTest) {
            mGeocoderTest = false;
        } else {
            if ((msg.what == HANDLER_GEOCODER_RESULT) && (null != msg.obj)) {
                List<Address> addresses = (List<Address>) msg.obj;
                // An empty result leaves the previous list on screen.
                if (addresses.size() > 0) {
                    mListAdapter.setAddressList(addresses);
                }
            }

            if ((msg.what == HANDLER_GEOCODER_RESULT_CITIES) && (null != msg.obj)) {
                List<String> cities = (List<String>) msg.obj;
                // Cities replace the list even when the list is empty.
                mListAdapter.setCitiesList(cities);
            }
        }
    }

    static class GeoHandler extends Handler {
        /**
         * The weak reference lets a finished activity be collected; replies that arrive after that
         * are ignored.
         */
        private final WeakReference<LocationActivity> mActivity;

        public GeoHandler(LocationActivity activity) {
            mActivity = new WeakReference<LocationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationActivity act = mActivity.get();
            if (null != act) {
                act.handleGeoMessage(msg);
            }
        }
    }

    private String getCodeByCountry(String countryName) {
        if ((null != mCountryCodes) &&
            (null != mCountryNames) &&
            (null != countryName)) {
            // For example, a name at index 3 returns the code at index 3. A name not in the list
            // gives null, and so does a codes array shorter than the names.
            int index = mCountryNames.indexOf(countryName);
            if (-1 != index) {
                try {
                    return mCountryCodes.get(index);
                } catch (Exception e) {
                    Log.d("getCodeByCountry: "+e.getMessage());
                }
            }
        }

        return null;
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if (null == task) {
            Log.d("Location onTaskComplete: null");
        } else if (task.getCommandName().equals("Location")) {
            onLocation(task);
        }
    }

    private void onLocation(Task task) {
        if ((null == task) || (task.isCancelled())) {
            return;
        }

        HttpResponse httpResponse = null;
        try {
            httpResponse = (HttpResponse) task.get();
        } catch (Exception e) {
            Log.d("onLocation: " + e.getMessage());
        }
        // A failed or unreadable task result closes the screen as if the user had skipped.
        if (null == httpResponse) {
            skip();
        } else {
            final int responseCode = httpResponse.getResponseCode();
            // Any 2xx status closes with RESULT_OK. HTTP 500 shows the localized server error.
            // Other codes show the code, a colon and the response message, for example 404
            // followed by its message, and leave the user on the screen.
            if ((responseCode >= 200) && (responseCode < 300)) {
                skip();
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                showLocationErrorDialog(getResources().getString(R.string.location_server_error));
            } else {
                showLocationErrorDialog(httpResponse.getResponseCode() + ": " + httpResponse.getResponseMessage());
            }
        }
    }

    private void showLocationErrorDialog(String message) {
        // A null or empty message shows no dialog; the dialog cannot be cancelled, so only OK
        // closes it.
        if ((null != message) && (message.length() > 0)) {
            try {
                (new AlertDialog.Builder(getContext()))
                        .setTitle(R.string.error)
                        .setMessage(message)
                        .setPositiveButton(R.string.buttons_ok, null)
                        .setCancelable(false)
                        .show();

            } catch (Exception e) {
                Log.d("showLocationErrorDialog: " + e.getMessage());
            }
        }
    }
}
