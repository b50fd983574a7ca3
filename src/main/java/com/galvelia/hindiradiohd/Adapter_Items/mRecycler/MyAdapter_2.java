/*
 * Feeds a list of RadioIcon_2 items into a RecyclerView: cells come from grid_layout, are wrapped
 * in MyHolder_2 together with the adapter's context, and get the item's name and an image loaded
 * through PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_2;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_2 extends RecyclerView.Adapter<MyHolder_2>{
    private Context c;
    private ArrayList<RadioIcon_2> radioIcon_2s;
    public  MyAdapter_2(Context c, ArrayList<RadioIcon_2> radioIcon_2s){
        this.c=c;
        this.radioIcon_2s=radioIcon_2s;
    }
    @Override
    public MyHolder_2 onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        // The context kept by the adapter, not the parent's, is what the holder receives.
        return new MyHolder_2(v,c);
    }

    @Override
    public void onBindViewHolder(MyHolder_2 myHolder, int i) {
        myHolder.nameTex.setText(radioIcon_2s.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_2s.get(i).getUrl(),myHolder.img);


    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, makes this throw; an empty one gives zero
        // cells.
        return radioIcon_2s.size();
    }
}
