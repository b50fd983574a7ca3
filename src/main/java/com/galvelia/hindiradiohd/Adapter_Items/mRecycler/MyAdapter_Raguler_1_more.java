/*
 * Feeds a list of RadioIcon_1 items, the type MyAdapter_1 also takes, into a RecyclerView of
 * grid_layout cells held by MyHolder_Reguler_1_more, giving each cell the item's name and an image
 * loaded by PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_1;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_Raguler_1_more extends RecyclerView.Adapter<MyHolder_Reguler_1_more>{
    private Context c;
    /**
     * Kept by reference: edits to this list reach the screen only after the adapter is notified.
     */
    private ArrayList<RadioIcon_1> radioIcon_Reguler_1_mores;
    public  MyAdapter_Raguler_1_more(Context c, ArrayList<RadioIcon_1> radioIcon_Reguler_1_mores){
        this.c=c;
        this.radioIcon_Reguler_1_mores=radioIcon_Reguler_1_mores;
    }
    @NonNull
    @Override
    public MyHolder_Reguler_1_more onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        // Only the view goes to the holder, unlike MyHolder_1, which takes the context too.
        return new MyHolder_Reguler_1_more(v);
    }
    @Override
    public void onBindViewHolder(@NonNull MyHolder_Reguler_1_more myHolder_Reguler_1_more, int i) {
        myHolder_Reguler_1_more.nameTex.setText(radioIcon_Reguler_1_mores.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_Reguler_1_mores.get(i).getUrl(),myHolder_Reguler_1_more.img);

    }
    @Override
    public int getItemCount() {
        // An empty list means no cells.
        return radioIcon_Reguler_1_mores.size();
    }
}
