/*
 * Hosts four station grids, Regular_Radio_1, Regular_Radio_2, AIR_Radio and Bollywood, as pages of
 * a ViewPager. A TabLayout is tied to the pager to switch between them.
 */
package com.galvelia.hindiradiohd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Hindi_Radio extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hindi_radio);
		ViewPager mViewPager =findViewById(R.id.containerViewPager);
		// SectionsPagerAdapter is an inner class of More_Radios, so a More_Radios instance is
		// created only to act as its outer object.
		More_Radios.SectionsPagerAdapter adapter = new More_Radios().new SectionsPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new Regular_Radio_1(), "Regular-1");
		adapter.addFragment(new Regular_Radio_2(), "Regular-2");
		adapter.addFragment(new AIR_Radio(), "AIR");
		adapter.addFragment(new Bollywood(), "Bollywood");
		mViewPager.setAdapter(adapter);
		TabLayout mTabLayout=findViewById(R.id.tabs);
		mTabLayout.setupWithViewPager(mViewPager);
	}
}
