/*
 * Second page that More_Radios adds, titled Regular-2; it shows RadioCollection_2.getRadioIcon()
 * in a three-column grid through MyAdapter_Raguler_2_more, reusing the fragment_radio layout of
 * the other grid fragments.
 */
package com.galvelia.hindiradiohd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_2;
import com.galvelia.hindiradiohd.Adapter_Items.mRecycler.MyAdapter_Raguler_2_more;

public class Regular_Radio_2_more extends Fragment {

	public Regular_Radio_2_more(){
		// Required empty public constructor
	}

	RecyclerView rv;
	MyAdapter_Raguler_2_more adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view= inflater.inflate(R.layout.fragment_radio, container, false);
		rv=view.findViewById(R.id.rv);
		// It shares its data source with Regular_Radio_2 and differs from it only in the adapter
		// class used.
		adapter = new MyAdapter_Raguler_2_more(getActivity(),RadioCollection_2.getRadioIcon());
		// With span count 3 in a vertical grid, the fourth item starts the second row.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		return view;
	}
}
