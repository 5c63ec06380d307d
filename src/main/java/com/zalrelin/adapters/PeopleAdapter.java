/*
 * Lists people from a JSONArray, one row per element, filling name, title, location and days text
 * and loading flag and photo images by URL through Universal Image Loader. The array is swapped
 * through setPeoples and the caller then calls notifyDataSetChanged; rows are recycled with a view
 * holder and carry their JSONObject as the plain tag for the click handler.
 */
package com.zalrelin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrelin.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleAdapter extends BaseAdapter {

    Context context;
    JSONArray peoples = null;

    ImageLoader mImageLoader;
    LayoutInflater inflater;

    public PeopleAdapter(Context c){
        context = c; // Copied Context
        inflater = LayoutInflater.from(context);

        // Универсальное решение "под ключ" для загрузки изображений с кэшированием. С ним и с картинками работать проще!
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        // The loader is a process-wide singleton, so every adapter configures the same instance.
        this.mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

    }

    public void setPeoples(JSONArray p) {
        peoples = p;
    }

    private class MyViewHolder {
        TextView mName, mCom, mLocation, mDays;
        ImageView mPhoto, mFlag;

        public MyViewHolder(View item) {
            mName = (TextView) item.findViewById(R.id.name);
            mDays = (TextView) item.findViewById(R.id.days);
            mCom = (TextView) item.findViewById(R.id.com);
            mLocation = (TextView) item.findViewById(R.id.location);
            mFlag = (ImageView) item.findViewById(R.id.flag);
            mPhoto = (ImageView) item.findViewById(R.id.photo);
        }
    }

    @Override
    public int getCount() {

        // An unset array counts as empty, so the list shows no rows before setPeoples.
        Integer result = 0;

        if (peoples != null) {
            result = peoples.length();
        }

        return result;
    }

    @Override
    public Object getItem(int position) {

        Object result = null;

        if (peoples != null) {
            try {
                // An index outside the array throws JSONException, which leaves the result null.
                result = peoples.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; clicks read the row's object from its tag, not from the id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MyViewHolder mViewHolder;

        // The holder is kept under a keyed tag, the plain tag holds the row's JSONObject
        if (view == null) {
            view = inflater.inflate(R.layout.peoplelist_row, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(R.id.name, mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag(R.id.name);
        }


        JSONObject currentPeople = (JSONObject)getItem(position);

        // A null item leaves a recycled view showing its earlier row and tag.
        if (currentPeople != null) {

            try {
                view.setTag(currentPeople); // Sets currentPeople (JSONObject) to the Tag!

                // The first missing or wrongly typed key stops the rest: earlier fields show the
                // new values, later ones keep what the recycled view had.
                mViewHolder.mName.setText( currentPeople.getString("name") );
                mViewHolder.mCom.setText( currentPeople.getString("title") );
                mViewHolder.mLocation.setText( currentPeople.getString("location") );
                mViewHolder.mDays.setText( String.valueOf(currentPeople.getInt("days")) );

                // Both images load asynchronously from the URLs in countryflag and biophoto.
                mImageLoader.displayImage( currentPeople.getString("countryflag"), mViewHolder.mFlag );
                mImageLoader.displayImage( currentPeople.getString("biophoto"), mViewHolder.mPhoto );

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return view;
    }
}
