package com.galvelia.hindiradiohd.Favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.galvelia.hindiradiohd.R;

import java.util.List;

/**
 * Shows every stored favourite in a three-column grid. The list is read once when the view is
 * created, so a favourite added or removed while it is shown appears the next time it opens.
 */
public class Favorite_List_Fragment extends Fragment {
    RecyclerView rv;
    FavoriteAdapter adapter;
    FavoriteDatabase favoriteDatabase;

    public Favorite_List_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_list_fragment, container, false);
        rv = view.findViewById(R.id.rv);
        favoriteDatabase = Room.databaseBuilder(getActivity().getApplicationContext(), FavoriteDatabase.class, "myfavdb")
                .allowMainThreadQueries()
                .build();
        List<FavoriteList> favoriteLists = favoriteDatabase.favoriteDao().getFavoriteData();
        adapter = new FavoriteAdapter(favoriteLists, getActivity());
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (favoriteDatabase != null) {
            favoriteDatabase.close();
            favoriteDatabase = null;
        }
    }
}
