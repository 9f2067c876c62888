/*
 * Serves a fixed list of fragments to a pager, casting each one to OptimalDetailFragment. Before a
 * fragment is returned, it receives an argument bundle holding the id at the same index and the
 * shared uid. setFragment swaps both lists together so that they stay index-aligned.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrilix.jingdaka.fragment.OptimalDetailFragment;

import java.util.List;

public class MyTwoPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    List<String> ids;
    Activity mActivity;
    String uid;
    private int baseId=0;

    public MyTwoPagerAdapter(Activity activity, FragmentManager fm, List<Fragment> mFragments, List<String> ids, String uid) {
        super(fm);
        this.mActivity = activity;
        this.mFragments = mFragments;
        this.ids=ids;
        this.uid=uid;
    }

    /**
     * Only the fields are replaced here; the caller must still call notifyDataSetChanged for the
     * pager to pick up the new lists.
     */
    public void setFragment(List<Fragment> mFragments,List<String> ids) {
        this.mFragments = mFragments;
        this.ids=ids;
    }

    @Override
    public Fragment getItem(int position) {
        // Every element must be an OptimalDetailFragment, or this cast throws.
        OptimalDetailFragment mOptimalDetailFragment= (OptimalDetailFragment) mFragments.get(position);
        Bundle mBundle=new Bundle();
        // ids must have at least as many entries as mFragments, because the same position indexes
        // both lists.
        mBundle.putString("id",ids.get(position));
        mBundle.putString("uid",uid);
        mOptimalDetailFragment.setArguments(mBundle);
        return mOptimalDetailFragment;
    }

    @Override
    public int getCount() {
        // The page count follows mFragments alone.
        return mFragments.size();
    }

    public void changeId(int id){
        baseId=id;
    }


}
