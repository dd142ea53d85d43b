/*
 * Base pager adapter whose page count and titles come from a string array. It records each
 * fragment it instantiates by position, so callers can fetch it later through getFragment.
 * Subclasses override getItem to build the real pages.
 */
package com.renbevo.sclib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class FragmentAdapterBase extends FragmentPagerAdapter {

    private String[] content;

    // Construimos un arreglo asociativo para luego referenciar los objetos fragment desde afuera
    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();

    protected Context context;

    public FragmentAdapterBase(FragmentManager fm, String[] content, Context context) {
        super(fm);
        this.content = content;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds, so the map is refreshed
        // on every call, not only when getItem builds a new page.
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, frag);
        return frag;
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return content.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return content[position % content.length];
    }

    // Permitimos referenciar fragmentos desde fuera
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}
