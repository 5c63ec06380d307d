/*
 * Shows a two-page vertical pager whose pages and people list are first filled from Storage's
 * default object, then refreshed from a download. onCreate hands the same data, PeopleAdapter and
 * context to IndexAdapter, which passes them to each page it creates. When a network is reported,
 * parseData fetches JSON off the main thread and then pushes the result into the static data
 * field, the first page and the people list.
 */
package com.zalrelin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrelin.adapters.IndexAdapter;
import com.zalrelin.adapters.PeopleAdapter;
import com.zalrelin.classes.JSONParser;
import com.zalrelin.classes.Storage;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends AppCompatActivity {

    Activity activity;
    Context context;

    VerticalViewPager mPager;
    /**
     * Shared by onCreate and parseData; after a download it holds whatever that returned,
     * including null.
     */
    static JSONObject data = null;
    /**
     * Where parseData downloads from; a setting, so the start and the tests can point it at a
     * server on this machine.
     */
    static String dataUrl = "https://data.example/zalrelin/people.php";
    PeopleAdapter mPeopleAdapter;
    IndexAdapter indexAdapter;

    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not restored: they would come back without the data, adapter
        // and context that IndexAdapter.getItem hands each new page, so the pager creates them anew.
        super.onCreate(null);
        setContentView(R.layout.activity_index);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // fix orientation

        context = this;
        activity = this;

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        data = Storage.getDefaultObject();

        mPeopleAdapter = new PeopleAdapter(this);
        try {
            // A missing or non-array "people" entry throws here; the adapter then keeps a null
            // array and shows no rows.
            JSONArray peoples = data.getJSONArray("people");
            mPeopleAdapter.setPeoples(peoples);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        mPager = (VerticalViewPager) findViewById(R.id.pager);

        // The context is static, so every IndexAdapter shares it; data and the people adapter are
        // given before the pager gets the adapter, since getItem copies whatever is set at that
        // moment into each page it creates.
        indexAdapter = new IndexAdapter(getSupportFragmentManager());
        IndexAdapter.setContext(context);
        indexAdapter.setData(data);
        indexAdapter.setPeopleAdapter(mPeopleAdapter);

        mPager.setAdapter(indexAdapter);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (isNetworkConnected()) {
            new parseData().execute();
        }

    }

    @SuppressWarnings({"ConstantConditions"})
    private boolean isNetworkConnected() {
        // A non-null active network counts as connected; its connection state is not checked
        // further.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so they may touch views; only
     * doInBackground runs on a worker thread.
     */
    public class parseData extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONParser jParser = new JSONParser(context);
            // callUrl already falls back to the stored copy, so null here means the download
            // failed and Storage.getData also gave null.
            JSONObject json = jParser.callUrl(dataUrl);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
            data = json;
            // A null result leaves the adapter's previous data and the list's rows in place.
            if (data != null) {
                indexAdapter.setData(data);
                // Page 0 gets the new object and rewrites its count text, if its view already
                // exists.
                indexAdapter.updateCount();


                try {
                    JSONArray peoples = json.getJSONArray("people");
                    mPeopleAdapter.setPeoples(peoples);
                    mPeopleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Runs whether or not new data arrived.
            mPeopleAdapter.notifyDataSetChanged();

        }
    }
}
