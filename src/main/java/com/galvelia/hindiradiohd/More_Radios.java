/*
 * Hosts a swipeable set of four station-list pages under a tab strip. onCreateView inflates the
 * layout, fills a ViewPager through setupViewPager and then binds the TabLayout to it, so tab
 * titles come from the adapter's getPageTitle. SectionsPagerAdapter keeps two parallel lists in
 * which one index picks both a page and its title.
 */
package com.galvelia.hindiradiohd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class More_Radios  extends Fragment {

    public More_Radios() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.more_radios_fragment,container,false);
        ViewPager mViewPager =rootView.findViewById(R.id.containerViewPager);
        setupViewPager(mViewPager);
        TabLayout mTabLayout=rootView.findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        return rootView;
    }
    private void setupViewPager(ViewPager mViewPager) {
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Add order sets page order: position 0 is Regular-1 and position 3 is Bollywood.
        adapter.addFragment(new Regular_Radio_1_more(), "Regular-1");
        adapter.addFragment(new Regular_Radio_2_more(), "Regular-2");
        adapter.addFragment(new AIR_Radio_more(), "AIR");
        adapter.addFragment(new Bollywood_more(), "Bollywood");
        mViewPager.setAdapter(adapter);
    }
    /**
     * Fragments and titles must be added in pairs before the adapter is set, since getCount reads
     * only the fragment list and getPageTitle indexes the title list with the same position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mfragmentList =new ArrayList<>();
        private final List<String> mfragmentTitleList = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        void addFragment(Fragment fragment, String title) {
            mfragmentList.add(fragment);
            mfragmentTitleList .add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mfragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mfragmentList.size();
        }
    }

}
