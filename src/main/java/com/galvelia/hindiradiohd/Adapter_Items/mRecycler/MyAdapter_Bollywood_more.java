/*
 * Feeds a list of RadioIcon_Bollywood items, the type MyAdapter_Bollywood also takes, into a
 * RecyclerView of grid_layout cells held by MyHolder_Bollywood_more, showing each item's name and
 * an image from PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_Bollywood;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_Bollywood_more extends RecyclerView.Adapter<MyHolder_Bollywood_more>{
    private Context c;
    private ArrayList<RadioIcon_Bollywood> radioIcon_Bollywood_mores;
    public  MyAdapter_Bollywood_more(Context c, ArrayList<RadioIcon_Bollywood> radioIcon_Bollywood_mores){
        this.c=c;
        this.radioIcon_Bollywood_mores=radioIcon_Bollywood_mores;
    }
    @NonNull
    @Override
    public MyHolder_Bollywood_more onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        // The holder gets only the view; the adapter's context is used just for PicassoClient.
        return new MyHolder_Bollywood_more(v);
    }
    @Override
    public void onBindViewHolder(@NonNull MyHolder_Bollywood_more myHolder_bollywood_more, int i) {
        // Both name and image are set on every bind, so a reused holder never keeps another item's
        // content.
        myHolder_bollywood_more.nameTex.setText(radioIcon_Bollywood_mores.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_Bollywood_mores.get(i).getUrl(),myHolder_bollywood_more.img);

    }
    @Override
    public int getItemCount() {
        // A null list makes this throw.
        return radioIcon_Bollywood_mores.size();
    }
}
