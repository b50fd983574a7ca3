/*
 * Works like MyHolder_2 but for a list of 11 rows. A tap at position 0 to 10 picks an activity
 * class, any other position opens Hindi_Radio, and the context given to the constructor starts the
 * activity. The same 3000 ms guard on singleTap throttles taps.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Hindi_Radio;
import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_Indore;
import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_Jaipur;
import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_Shimla;
import com.galvelia.hindiradiohd.Radio_Activity_1.FM_Gold_Delhi;
import com.galvelia.hindiradiohd.Radio_Activity_1.FM_Rainbow;
import com.galvelia.hindiradiohd.Radio_Activity_1.Raagam;
import com.galvelia.hindiradiohd.Radio_Activity_2.AIR_Bhopal;
import com.galvelia.hindiradiohd.Radio_Activity_2.AIR_Cricket;
import com.galvelia.hindiradiohd.Radio_Activity_2.Vividh_Bharathi_Bhopal;
import com.galvelia.hindiradiohd.Radio_Activity_2.Vividh_Bharati;

public class MyHolder_AIR extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView nameTex;
    ImageView img;
    private Context context;

    /**
     * Last tap time in milliseconds. It starts at 0, so the first tap always passes the check.
     */
    private long singleTap;

    MyHolder_AIR(View itemView, Context context) {
        super(itemView);
        nameTex = itemView.findViewById(R.id.textView);
        img = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(this);
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // The tap passes only when singleTap + 3000 is at or before the current time. Both
        // building the intent and starting it sit inside this if, so a rejected tap does neither.
        if (singleTap + 3000 <= System.currentTimeMillis()) {
        Intent intent;
        // Case numbers must match the order in which the adapter shows its 11 rows.
        switch (getAdapterPosition()) {
            case 0:
                intent = new Intent(context, AIR_Indore.class);
                break;
            case 1:
                intent = new Intent(context, FM_Rainbow.class);
                break;
            case 2:
                intent = new Intent(context, Vividh_Bharati.class);
                break;
            case 3:
                intent = new Intent(context, FM_Gold_Delhi.class);
                break;
            case 4:
                intent = new Intent(context, AIR_Cricket.class);
                break;
            case 5:
                intent = new Intent(context, AIR_Bhopal.class);
                break;
            case 6:
                intent = new Intent(context, Vividh_Bharathi_Bhopal.class);
                break;
            case 7:
                intent = new Intent(context, AIR_News.class);
                break;
            case 8:
                intent = new Intent(context, AIR_Jaipur.class);
                break;
            case 9:
                intent = new Intent(context, AIR_Shimla.class);
                break;
            case 10:
                intent = new Intent(context, Raagam.class);
                break;
            // Catches NO_POSITION (-1) and any position past 10, sending them to Hindi_Radio.
            default:
                intent = new Intent(context, Hindi_Radio.class);
                break;

        }
        context.startActivity(intent);
        }
        // Updated after every tap, accepted or not, so taps spaced less than 3000 ms apart keep
        // being ignored.
        singleTap = System.currentTimeMillis();

    }
}
