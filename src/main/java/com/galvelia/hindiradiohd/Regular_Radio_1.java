/*
 * Shows a three-column grid in the RecyclerView rv. onCreateView inflates fragment_radio, builds a
 * MyAdapter_1 from the activity and the data returned by RadioCollection_1.getRadioIcon(), and
 * attaches it with a GridLayoutManager.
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

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_1;
import com.galvelia.hindiradiohd.Adapter_Items.mRecycler.MyAdapter_1;

public class Regular_Radio_1 extends Fragment {

	public Regular_Radio_1(){
		// Required empty public constructor
	}
	RecyclerView rv;
	MyAdapter_1 adapter;
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view= inflater.inflate(R.layout.fragment_radio, container, false);
		rv=view.findViewById(R.id.rv);
		adapter = new MyAdapter_1(getActivity(), RadioCollection_1.getRadioIcon());
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
		// setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
		// so it can skip a full relayout when items change.
		rv.setHasFixedSize(true);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		return view;
	}
}
