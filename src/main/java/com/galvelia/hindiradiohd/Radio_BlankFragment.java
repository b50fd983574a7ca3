/*
 * Shows the static radio_blank_fragment layout and nothing else; the empty public constructor lets
 * the framework recreate the fragment, and the view is inflated unattached because the container
 * adds it.
 */
package com.galvelia.hindiradiohd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Radio_BlankFragment extends Fragment {

    public Radio_BlankFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.radio_blank_fragment, container, false);
    }
}
