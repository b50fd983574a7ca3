/*
 * Feeds a list of RadioIcon_1 items into a RecyclerView: each cell is inflated from grid_layout,
 * wrapped in a MyHolder_1 that opens a station screen on tap, and filled with the item's name and
 * a Picasso-loaded image.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_1;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_1 extends RecyclerView.Adapter<MyHolder_1>{
    private Context c;
    /**
     * Stored as passed in, so the caller's later edits to the list show only after a notify call
     * on the adapter.
     */
    private ArrayList<RadioIcon_1> radioIcon_1s;
    public  MyAdapter_1(Context c, ArrayList<RadioIcon_1> radioIcon_1s){
        this.c=c;
        this.radioIcon_1s=radioIcon_1s;
    }
    @Override
    public MyHolder_1 onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        return new MyHolder_1(v,c);
    }

    @Override
    public void onBindViewHolder(MyHolder_1 myHolder, int i) {

        // Both fields are set on every bind because holders are reused across positions.
        myHolder.nameTex.setText(radioIcon_1s.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_1s.get(i).getUrl(),myHolder.img);

    }

    @Override
    public int getItemCount() {
        return radioIcon_1s.size();
    }
}
