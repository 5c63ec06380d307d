/*
 * Builds one of the two pager pages from the page number in its arguments: page 0 shows a scaled
 * earth image and the "number" value from its data, and any other page shows the shared people
 * list. Data, people adapter and context are not in the arguments; IndexAdapter.getItem sets them
 * through the setters before the view is made, and updateCount later refreshes the count from
 * newer data.
 */
package com.zalrelin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelin.adapters.PeopleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment {

    private Context context;
    private JSONObject data = null;
    private PeopleAdapter peopleAdapter;

    TextView PeopleCount;

    public static IndexFragment newInstance(Integer num) {
        IndexFragment fragment = new IndexFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Integer page = 0;

        View v;

        // Without arguments the page defaults to 0.
        if (getArguments() != null) {
            page = getArguments().getInt("num");
        }

        if (page == 0) {

            v = inflater.inflate(R.layout.fragment_1, container, false);

            ImageView earthImage = (ImageView) v.findViewById(R.id.earthImage);
            PeopleCount = (TextView) v.findViewById(R.id.peopleCount);

            earthImage.setImageBitmap(getScaledImage());

            try {
                // With no data yet the count keeps the layout's text.
                if (data != null) {
                    PeopleCount.setText(String.valueOf(data.getInt("number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {

            v = inflater.inflate(R.layout.fragment_2, container, false);

            ListView listPeople = (ListView) v.findViewById(R.id.listPeople);
            listPeople.setAdapter(peopleAdapter);

            // Consuming every move event keeps the list from scrolling by drag, while down and up
            // events still reach it, so taps still select rows.
            listPeople.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            listPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The plain tag is the row's JSONObject set by PeopleAdapter.getView;
                    // BioActivity receives it as a JSON string under "data".
                    JSONObject currentPeople = (JSONObject) view.getTag();
                    Intent intent = new Intent(context, BioActivity.class);
                    Bundle b = new Bundle();
                    b.putString("data", currentPeople.toString());

                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });



        }

        return v;

    }

    public Bitmap getScaledImage() {

        Bitmap d = BitmapFactory.decodeResource(getResources(), R.drawable.earth2);

        // Width becomes 512 and height keeps the aspect ratio; 512.0 avoids integer division, so a
        // 1024 by 768 image gives nh = 768 * 0.5 = 384.
        final int nh = (int) ( d.getHeight() * (512.0 / d.getWidth()) );
        final Bitmap scaled = Bitmap.createScaledBitmap(d, 512, nh, true);

        return scaled;
    }

    public void updateCount() {
        // PeopleCount exists only after page 0 has created its view, so before that the call does
        // nothing.
        if (PeopleCount != null) {
            try {
                PeopleCount.setText(String.valueOf(data.getInt("number")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setData(final JSONObject data) {
        this.data = data;
    }

    public void setPeopleAdapter(PeopleAdapter p) {
        this.peopleAdapter = p;
    }

    public void setContext(Context c) {
        this.context = c;
    }

}
