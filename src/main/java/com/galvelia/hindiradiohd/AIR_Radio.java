/*
 * Shows the AIR stations in a three-column grid. onCreateView inflates fragment_radio, gives its
 * RecyclerView a MyAdapter_AIR built from the host activity and
 * RadioCollection_AIR.getRadioIcon_AIR(), and returns the inflated view.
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

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_AIR;
import com.galvelia.hindiradiohd.Adapter_Items.mRecycler.MyAdapter_AIR;

public class AIR_Radio extends Fragment {

	/**
	 * The framework recreates fragments through this no-argument constructor, so any setup must
	 * happen in the lifecycle methods, not in constructor parameters.
	 */
	public AIR_Radio(){
		// Required empty public constructor
	}

	RecyclerView rv;
	MyAdapter_AIR adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view= inflater.inflate(R.layout.fragment_radio, container, false);
		rv=view.findViewById(R.id.rv);
		adapter = new MyAdapter_AIR(getActivity(), RadioCollection_AIR.getRadioIcon_AIR());
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
		// Lets the RecyclerView skip re-measuring its own size when the adapter contents change.
		rv.setHasFixedSize(true);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		return view;
	}
}
