package com.zalrelin.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrelin.IndexFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves two fixed pages and keeps the fragments it created, so updateCount can reach page 0.
 */
public class IndexAdapter extends FragmentPagerAdapter {

    final static int PAGE_COUNT = 2;

    private static Context context;
    private JSONObject data = null;
    private PeopleAdapter peopleAdapter;
    ArrayList<IndexFragment> indexFragments = new ArrayList<>();


    public IndexAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        IndexFragment indexFragment;
        // get throws for a page not yet created; the catch creates and stores it. add at an index
        // past the list size throws, so the pages before it are stored first: a pager restored to
        // page 1 asks for it before page 0.
        try {
            indexFragment = indexFragments.get(position);
        } catch (Exception e) {
            while (indexFragments.size() < position) {
                indexFragments.add(IndexFragment.newInstance(indexFragments.size()));
            }
            indexFragment = IndexFragment.newInstance(position);
            indexFragments.add(position, indexFragment);
        }

        // Re-applied on every call, so a reused fragment gets the current data.
        indexFragment.setContext(context);
        indexFragment.setData(data);
        indexFragment.setPeopleAdapter(peopleAdapter);

        return indexFragment;
    }

    /**
     * If page 0 does not exist yet, the exception is swallowed and nothing happens.
     */
    public void updateCount() {
        try {
            IndexFragment indexFragment = indexFragments.get(0);
            if (indexFragment != null) {
                indexFragment.setData(data);
                indexFragment.updateCount();
            }
        } catch (Exception ignored) {
        }
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setPeopleAdapter(PeopleAdapter p) {
        this.peopleAdapter = p;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
