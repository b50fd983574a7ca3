/*
 * Feeds a list of RadioIcon_AIR items, the same element type MyAdapter_AIR takes, into a
 * RecyclerView of grid_layout cells held by MyHolder_AIR_more; each bind writes the item's name
 * and loads its image through PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_AIR;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_AIR_more extends RecyclerView.Adapter<MyHolder_AIR_more>{
    private Context c;
    private ArrayList<RadioIcon_AIR> rRadioIcon_AIR_mores;
    public  MyAdapter_AIR_more(Context c, ArrayList<RadioIcon_AIR> rRadioIcon_AIR_mores){
        this.c=c;
        this.rRadioIcon_AIR_mores=rRadioIcon_AIR_mores;
    }
    @NonNull
    @Override
    public MyHolder_AIR_more onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        // Unlike MyAdapter_AIR, the holder is built from the view alone; the context field here
        // serves only the image load.
        return new MyHolder_AIR_more(v);
    }
    @Override
    public void onBindViewHolder(@NonNull MyHolder_AIR_more myHolder_air_more, int i) {
        myHolder_air_more.nameTex.setText(rRadioIcon_AIR_mores.get(i).getName());
        PicassoClient.downloadImage(c,rRadioIcon_AIR_mores.get(i).getUrl(),myHolder_air_more.img);

    }
    @Override
    public int getItemCount() {
        // The count follows the list's current size; an empty list shows no cells.
        return rRadioIcon_AIR_mores.size();
    }
}
