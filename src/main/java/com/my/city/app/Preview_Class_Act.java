/*
 * Lets the user pick a city, persists its id, then starts MainActivity; if a city id is already
 * stored, it skips the picker and launches straight away. The city list comes from a POST request
 * whose JSON array is parsed into the static `cities` and `cityNames` arrays, which stay
 * index-aligned. A list tap passes its index to goNext, as does filterCity after a name match;
 * goNext stores the id, clears local data and closes the ActiveAndroid database before launching.
 * For one fixed city id, launchApp first shows a login dialog and waits for a server-confirmed
 * member flag, which is then kept in preferences.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.prinotor.gg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.my.city.app.beans.City;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preview_Class_Act extends Activity implements OnClickListener {

    private TextView nextButton;
    private EditText edt_cityName;
    private ListView listView;
    /**
     * Static, so a loaded list outlives this Activity instance within the process. It is replaced
     * in callApi's onSuccess and read by init, filterCity and goNext.
     */
    private static ArrayList<City> cities;
    /**
     * Parallel to `cities`: entry i is the app_name of cities[i], so an adapter position is also
     * an index into `cities`.
     */
    private static String[] cityNames;
    /**
     * One non-cancelable loader shared by both network calls. Each call's callbacks dismiss it.
     */
    public ProgressDialog mDialog;
    private TextView title;
    /**
     * Rebuilt on every showUnionLogin call and dismissed only after a successful member check.
     */
    private Dialog unionLoginDialog;
    private TextView unionLogin_tv, tryAgain;
    private EditText edt_bookNumber, edt_ssnNumber;

    /**
     * Relies on the adapter being built from `cityNames` in the same order as `cities`.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            goNext(position);
        }

    };
    // loopj 1.4.4 holds the response handler only weakly: without this reference a GC can drop the reply
    private AsyncHttpResponseHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_preview);
        // Created before startup because startup can reach callApi, which shows this dialog.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        startup();
    }

    /**
     * Runs only when no city id is stored. An already-loaded static list is reused without a
     * network call.
     */
    private void init() {

        title = (TextView) findViewById(R.id.previewHeader);
        listView = (ListView) findViewById(R.id.cityID_listView);
        edt_cityName = (EditText) findViewById(R.id.edittext);
        nextButton = (TextView) findViewById(R.id.nextButton);
        tryAgain = (TextView) findViewById(R.id.tryAgain_bt);
        tryAgain.setVisibility(View.GONE);
        // Retry hides itself first so it cannot be tapped again while the request is in flight.
        tryAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tryAgain.setVisibility(View.GONE);
                callApi();
            }
        });
        setTryAgain(false);
        if (cities == null || cities.size() == 0) {
            callApi();
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, cityNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }


    @Override
    public void onClick(View v) {

        // Whitespace-only input trims to empty and gets the toast instead of a search.
        if (v == nextButton) {
            if (!edt_cityName.getText().toString().trim()
                    .equalsIgnoreCase("")) {
                filterCity();
            } else {
                Toast.makeText(this,
                        "Please enter valid city Name",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * false shows the list and prompt; true hides the list. The input field and next button are
     * GONE in both branches. The retry button's visibility is set separately by each caller.
     */
    private void setTryAgain(boolean showTryAgain) {
        if (!showTryAgain) {
            title.setText("Please select a city to continue");
            listView.setVisibility(View.VISIBLE);
            edt_cityName.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            edt_cityName.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

    }

    /**
     * Linear, case-insensitive exact match of the raw typed text against each app_name, first hit
     * wins. For example, "springfield" matching "Springfield" at index 3 calls goNext(3). The text
     * is not trimmed here, so a trailing space finds nothing. With an empty list it does nothing
     * at all.
     */
    private void filterCity() {
        String cityName = edt_cityName.getText().toString();
        String appName;

        if (cities != null && cities.size() >= 1) {
            int length = cities.size();
            City city;
            int pos = -1;

            for (int cnt = 0; cnt < length; cnt++) {
                city = cities.get(cnt);
                appName = city.getApp_name().toString();
                if (appName.toLowerCase().equalsIgnoreCase(cityName.toLowerCase())) {
                    pos = cnt;
                    break;
                }

            }
            if (pos >= 0) {
                goNext(pos);
            } else {
                Toast.makeText(this, "No city Found!", Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    private void callApi() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds: 60 * 1000 = 60 s.
        client.setTimeout(60 * 1000);

        showProgressDialog();
        String getAllCitiesUrl = Utils.GET_ALL_CITIES + "?city_id:" + Utils.city_UDID;
        // An empty stored id means no query suffix, so the bare list URL is posted.
        if (Utils.city_UDID.length() == 0) {
            getAllCitiesUrl = Utils.GET_ALL_CITIES;
        }
        client.post(getAllCitiesUrl, httpHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error) {
                // The loader is dismissed before the toast, and the retry control replaces the
                // hidden list.
                dismissProgressDialog();
                Toast.makeText(Preview_Class_Act.this,
                        "Needs active internet connection!",
                        Toast.LENGTH_LONG).show();
                tryAgain.setVisibility(View.VISIBLE);
                setTryAgain(true);
                super.onFailure(error);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A null or empty body is handled like a lost connection: toast plus retry.
                if (content != null && content.length() > 0) {
                    try {

                        City city;
                        JSONObject data;
                        JSONArray mainArray = new JSONArray(content);
                        int length = mainArray.length();
                        // Fresh containers are sized from the array. Writing by index i keeps
                        // `cityNames[i]` paired with `cities.get(i)`.
                        cities = new ArrayList<City>();
                        cityNames = new String[length];
                        for (int i = 0; i < length; i++) {
                            data = mainArray.getJSONObject(i);
                            city = new City();
                            // optString with a "" default turns missing keys into empty strings
                            // instead of throwing.
                            city.setWhitelabel_id(data.optString(
                                    "whitelabel_id", ""));
                            city.setApp_name(data.optString("app_name", ""));
                            city.setApp_identifier(data.optString(
                                    "app_identifier", ""));
                            city.setCity_id(data.optString("city_id", ""));
                            cities.add(city);
                            cityNames[i] = city.getApp_name();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                Preview_Class_Act.this,
                                android.R.layout.simple_list_item_1, cityNames);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(itemClickListener);
                        tryAgain.setVisibility(View.GONE);
                        setTryAgain(false);
                    } catch (Exception e) {
                        tryAgain.setVisibility(View.VISIBLE);
                        setTryAgain(true);
                    }
                } else {
                    Toast.makeText(
                            Preview_Class_Act.this,
                            "No active internet connection!\nTry again..",
                            Toast.LENGTH_LONG).show();
                    tryAgain.setVisibility(View.VISIBLE);
                    setTryAgain(true);
                }
                // Runs after every branch above, so the loader closes whether parsing worked or
                // not.
                dismissProgressDialog();
                super.onSuccess(statusCode, content);
            }
        });

    }

    public void showProgressDialog() {
        // The dialog is shown first, then its default content is swapped for the custom loader
        // layout.
        mDialog.show();
        mDialog.setContentView(R.layout.loader_dialog);
    }

    public void dismissProgressDialog() {
        // The isShowing guard makes a second dismiss a no-op.
        if (mDialog != null)
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
    }

    private void startup() {
        // The stored id goes into the shared Utils field that callApi, goNext and launchApp all
        // read.
        Utils.city_UDID = AppPreference.getInstance(this).get_CityId();
        if (Utils.city_UDID.length() == 0) init();
        else launchApp();
    }

    /**
     * The stored local data is cleared and the ActiveAndroid database closed before launchApp
     * points dbHelper at a database chosen for this Context. runOnUiThread runs the Runnable at
     * once when called on the UI thread, as both click callers are.
     */
    private void goNext(int position) {
        final String cityId = cities.get(position).getCity_id();
        Utils.city_UDID = cityId;
        AppPreference.getInstance(this).saveCityId(cityId);
        AppPreference.getInstance(this).remove_LocalData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ActiveAndroid.getDatabase().close();
                launchApp();
            }
        });
    }

    private void launchApp() {

        // Finishes any running MainActivity so only the instance started below remains.
        if (MainActivity.mFragmentActivity != null)
            MainActivity.mFragmentActivity.finish();

        // The app launches if the login flag was ever saved or the city differs from this fixed
        // id. Only that one city goes through the login dialog, and only until a successful check.
        if (AppPreference.getInstance(this).getUnionLogin()
                || !Utils.city_UDID
                .equalsIgnoreCase("aad0be2953158229b314238aba1521fa")) {
            UILApplication.application.dbHelper.setDB_name(this);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            showUnionLogin();
        }

    }

    private void showUnionLogin() {
        // Full-screen, translucent and non-cancelable, so only submit or the back key leaves it.
        unionLoginDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        unionLoginDialog.setCancelable(false);
        unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
        // Kept in fields because validateUnionLogin reads them later.
        this.edt_bookNumber = (EditText) unionLoginDialog
                .findViewById(R.id.edt_bookNumber);
        this.edt_ssnNumber = (EditText) unionLoginDialog
                .findViewById(R.id.edt_ssnNumber);

        this.unionLogin_tv = (TextView) unionLoginDialog
                .findViewById(R.id.submit_bt);

        this.unionLogin_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUnionLogin();
            }
        });
        unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int code, KeyEvent key) {
                // Back finishes the whole Activity instead of just closing the dialog. Returning
                // false leaves the event unconsumed.
                if (code == KeyEvent.KEYCODE_BACK) {

                    finish();
                }
                return false;
            }
        });

        unionLoginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        unionLoginDialog.show();
    }

    private void callBookNumber_Api(String bookNumber, String ssnNumber) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        showProgressDialog();
        // the server checks the typed book number and last 4 ssn digits; no member data comes to the device
        RequestParams params = new RequestParams();
        params.put("book_number", bookNumber);
        params.put("ssn", ssnNumber);
        // The same handler field as callApi, overwritten here for this request.
        client.post(Utils.BOOKNUMBER_API, params, httpHandler = new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                dismissProgressDialog();
                Functions.showToast(Preview_Class_Act.this, "Please try again later!");
            }

            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                dismissProgressDialog();
                // optBoolean yields false when "member" is absent. On true the flag is persisted,
                // so the launchApp call below passes its gate.
                if (response != null && response.optBoolean("member")) {
                    AppPreference.getInstance(Preview_Class_Act.this).setUnionLogin(true);
                    unionLoginDialog.dismiss();
                    launchApp();
                } else {
                    Functions.showToast(Preview_Class_Act.this, "Invalid Login");
                }
            }
        });


    }

    private void validateUnionLogin() {
        String bookNumber = this.edt_bookNumber.getText().toString();
        String ssnNumber = this.edt_ssnNumber.getText().toString();

        // Both checks use trimmed lengths. For example, "12 " trims to length 2, which fails the
        // minimum of 4. The untrimmed strings are what get sent.
        if (bookNumber.trim().length() == 0) {
            Functions.showToast(this, "Please enter book number!");
        } else if (ssnNumber.trim().length() < 4) {
            Functions.showToast(this, "Please enter ssn number!");
        } else {
            callBookNumber_Api(bookNumber, ssnNumber);
        }
    }

}
