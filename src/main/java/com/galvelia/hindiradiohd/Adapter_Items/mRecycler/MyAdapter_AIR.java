/*
 * Feeds a list of RadioIcon_AIR items into a RecyclerView: each position becomes a grid_layout
 * cell held by MyHolder_AIR, which also gets the adapter's context, and shows that item's name and
 * PicassoClient image.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_AIR;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_AIR extends RecyclerView.Adapter<MyHolder_AIR>{
    private Context c;
    private ArrayList<RadioIcon_AIR> radioIcon_AIRs;
    public  MyAdapter_AIR(Context c, ArrayList<RadioIcon_AIR> radioIcon_AIRs){
        this.c=c;
        this.radioIcon_AIRs=radioIcon_AIRs;

    }
    @Override
    public MyHolder_AIR onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        return new MyHolder_AIR(v,c);
    }

    @Override
    public void onBindViewHolder(MyHolder_AIR myHolder, int i) {
        // Position i indexes the list directly, so it must stay below getItemCount(); RecyclerView
        // binds only positions that count says exist.
        myHolder.nameTex.setText(radioIcon_AIRs.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_AIRs.get(i).getUrl(),myHolder.img);


    }

    @Override
    public int getItemCount() {
        return radioIcon_AIRs.size();
    }
}
