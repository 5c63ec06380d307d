package com.zalrelin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One person, opened from the list with that person's JSON text under the extra "data".
 */
public class BioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio);

        TextView name = (TextView) findViewById(R.id.name);
        TextView com = (TextView) findViewById(R.id.com);
        TextView location = (TextView) findViewById(R.id.location);
        TextView days = (TextView) findViewById(R.id.days);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        ImageView flag = (ImageView) findViewById(R.id.flag);

        // As in PeopleAdapter; a second init is ignored, but a process restarted at this screen
        // has had none.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());

        try {
            JSONObject people = new JSONObject(getIntent().getStringExtra("data"));

            // Same keys as the list row; a missing key stops filling at that field.
            name.setText(people.getString("name"));
            com.setText(people.getString("title"));
            location.setText(people.getString("location"));
            days.setText(String.valueOf(people.getInt("days")));

            imageLoader.displayImage(people.getString("biophoto"), photo);
            imageLoader.displayImage(people.getString("countryflag"), flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
