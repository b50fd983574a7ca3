/*
 * Feeds a list of RadioIcon_2 items, the type MyAdapter_2 also takes, into a RecyclerView of
 * grid_layout cells held by MyHolder_Reguler_2_more, each showing the item's name and an image
 * from PicassoClient.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Adapter_Items.mData.RadioIcon_2;
import com.galvelia.hindiradiohd.Adapter_Items.mPicasso.PicassoClient;
import com.galvelia.hindiradiohd.R;

import java.util.ArrayList;

public class MyAdapter_Raguler_2_more extends RecyclerView.Adapter<MyHolder_Reguler_2_more>{
    private Context c;
    private ArrayList<RadioIcon_2> radioIcon_Reguler_2_mores;
    public  MyAdapter_Raguler_2_more(Context c, ArrayList<RadioIcon_2> radioIcon_Reguler_2_mores){
        this.c=c;
        this.radioIcon_Reguler_2_mores=radioIcon_Reguler_2_mores;
    }
    @NonNull
    @Override
    public MyHolder_Reguler_2_more onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent's context rather than the stored one, so the cell follows the
        // parent's theme.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout,viewGroup,false);
        return new MyHolder_Reguler_2_more(v);
    }
    @Override
    public void onBindViewHolder(@NonNull MyHolder_Reguler_2_more myHolder_Reguler_2_more, int i) {
        // Name and image are both written on each bind because RecyclerView reuses holders for
        // other positions.
        myHolder_Reguler_2_more.nameTex.setText(radioIcon_Reguler_2_mores.get(i).getName());
        PicassoClient.downloadImage(c,radioIcon_Reguler_2_mores.get(i).getUrl(),myHolder_Reguler_2_more.img);

    }
    @Override
    public int getItemCount() {
        // A null list makes this throw.
        return radioIcon_Reguler_2_mores.size();
    }
}
