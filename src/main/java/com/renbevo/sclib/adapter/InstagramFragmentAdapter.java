/*
 * Builds one InstragramDetailFagment page for each post of an InstagramList for a ViewPager,
 * passing the post's fields plus its page number and the total. Fragments are recorded by position
 * as instantiateItem returns them, so getFragment gives null for pages not yet created.
 */
package com.renbevo.sclib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renbevo.sclib.fragment.InstragramDetailFagment;
import com.renbevo.sclib.object.Instagram;
import com.renbevo.sclib.object.InstagramList;

public class InstagramFragmentAdapter extends FragmentPagerAdapter {

    protected InstagramList list;

    // Construimos un arreglo asociativo para luego referenciar los objetos fragment desde afuera
    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();

    public InstagramFragmentAdapter(FragmentManager fm, InstagramList list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, frag);
        return frag;
    }

    @Override
    public Fragment getItem(int position) {
        Instagram insta = list.getInstagrams().get(position);
        String userImage;

        // A userType of "0" uses the list's user image on every page, and any other value uses
        // each post's own image.
        if (list.getUserType().equals("0")) {
            userImage = list.getUserImage();
        } else {
            userImage = insta.getUserImage();
        }
        // The page number is 1-based: the third of ten posts gets 3 and 10.
        return InstragramDetailFagment.newInstance(
                insta.getUserName(),
                userImage,
                position + 1,
                list.getInstagrams().size(),
                insta.getImg(),
                insta.getText(),
                insta.getLink(),
                insta.getType());
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so the pager has to be notified when the list
        // changes.
        return list.getInstagrams().size();
    }

    // Permitimos referenciar fragmentos desde fuera
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

}
