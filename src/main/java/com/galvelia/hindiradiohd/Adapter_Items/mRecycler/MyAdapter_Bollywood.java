/*
 * Feeds a list of RadioIcon_Bollywood items into a RecyclerView: each grid_layout cell is held by
 * a MyHolder_Bollywood built with the adapter's context, and binding shows the item's name and its
 * image via PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_Bollywood;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_Bollywood extends RecyclerView.Adapter<MyHolder_Bollywood>{
    private Context c;
    private ArrayList<RadioIcon_Bollywood> radioIcon_Bollywoods;
    public  MyAdapter_Bollywood(Context c, ArrayList<RadioIcon_Bollywood> radioIcon_Bollywoods){
        this.c=c;
        this.radioIcon_Bollywoods=radioIcon_Bollywoods;
    }
    @Override
    public MyHolder_Bollywood onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Inflating against the parent with attachToRoot false gives the cell the parent's layout
        // params while leaving the attaching to RecyclerView.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        return new MyHolder_Bollywood(v,c);
    }

    @Override
    public void onBindViewHolder(MyHolder_Bollywood myHolder, int i) {
        // Name and image are both reset here since a recycled holder still shows its last item.
        myHolder.nameTex.setText(radioIcon_Bollywoods.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_Bollywoods.get(i).getUrl(),myHolder.img);


    }

    @Override
    public int getItemCount() {
        return radioIcon_Bollywoods.size();
    }
}
