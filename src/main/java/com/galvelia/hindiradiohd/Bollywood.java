/*
 * Shows the Bollywood stations in a three-column grid. onCreateView inflates fragment_radio, gives
 * its RecyclerView a MyAdapter_Bollywood built from the host activity and
 * RadioCollection_Bollywood.getRadioIcon_Bollywood(), and returns the inflated view.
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

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioCollection_Bollywood;
import com.galvelia.hindiradiohd.Adapter_Items.mRecycler.MyAdapter_Bollywood;

public class Bollywood extends Fragment {

	/**
	 * The framework recreates fragments through this no-argument constructor, so any setup must
	 * happen in the lifecycle methods, not in constructor parameters.
	 */
	public Bollywood(){
		// Required empty public constructor
	}

	RecyclerView rv;
	MyAdapter_Bollywood adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view= inflater.inflate(R.layout.fragment_radio, container, false);
		rv=view.findViewById(R.id.rv);
		adapter = new MyAdapter_Bollywood(getActivity(), RadioCollection_Bollywood.getRadioIcon_Bollywood());
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
		// Lets the RecyclerView skip re-measuring its own size when the adapter contents change.
		rv.setHasFixedSize(true);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		return view;
	}
}
