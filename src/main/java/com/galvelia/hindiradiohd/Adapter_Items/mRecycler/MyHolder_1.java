/*
 * Holds the name and image views of one grid cell and, on tap, opens the station screen that
 * matches the cell's adapter position. The constructor finds textView and imageView in the
 * inflated layout and registers the holder as the cell's click listener, so the adapter only has
 * to write nameTex and img. onClick maps positions 0 to 42 to their own activity through a switch,
 * sends any other position to Hindi_Radio, and starts it from the context the adapter supplied. A
 * per-holder timestamp drops taps that arrive within three seconds of the one before.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.Hindi_Radio;
import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_Activity_1.ANBU_FM_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_1.Aasman_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Artist_Aloud;
import com.galvelia.hindiradiohd.Radio_Activity_1.Big_FM_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_1.Bombay_beats;
import com.galvelia.hindiradiohd.Radio_Activity_1.Calm_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Chann_Pardes;
import com.galvelia.hindiradiohd.Radio_Activity_1.EBC_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Hum_safar;
import com.galvelia.hindiradiohd.Radio_Activity_1.Indi_Fun_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Josh_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Love_Guru;
import com.galvelia.hindiradiohd.Radio_Activity_1.Meethi_Mirchi_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Oye_India_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Bolly_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Caravan;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Junction;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Sports_Flashes;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Yarana;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_city;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_city_Ghazal;
import com.galvelia.hindiradiohd.Radio_Activity_1.Rangeela_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1._5_Rivers_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Awaz_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Mirchi;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Mirchi_Fiji;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Namkin;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Rasonic;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_SBS_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Teental;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Vrishti;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_olive;
import com.galvelia.hindiradiohd.Radio_Activity_2.Sangeet_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Sayaji_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Sound_Asia;
import com.galvelia.hindiradiohd.Radio_Activity_2.Suno_1024_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Suvidha_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Ujala_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Unity_101;
import com.galvelia.hindiradiohd.Radio_Activity_3.Aaj_Tak_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Cina_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Desi_980_AM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_XL;

public class MyHolder_1 extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * Package-private so the adapters in this package can set the text and image directly.
     */
    TextView nameTex;
    ImageView img;
    /**
     * Comes from the adapter, not from itemView, and is what launches the activity; the holder
     * keeps it for its whole life.
     */
    private Context context;
    /**
     * Time of the last tap in milliseconds since the epoch; it starts at zero, so the first tap
     * always passes the 3000 ms check. It is per holder, so taps on two different cells are not
     * held back by each other.
     */
    private long singleTap;



    MyHolder_1(@NonNull View itemView, Context context) {
        super(itemView);
        nameTex =itemView.findViewById(R.id.textView);
        img=itemView.findViewById(R.id.imageView);
        // Without this, taps on the cell would never reach onClick.
        itemView.setOnClickListener(this);
        this.context=context;
    }
    @Override
    public void onClick(View view) {
        // ignore taps that come within 3 seconds of the previous tap
        if (singleTap+3000<= System.currentTimeMillis()){
            // Worked example: a tap at 10000 ms launches and sets singleTap to 10000; a tap at
            // 12000 fails 13000 <= 12000 and is dropped, yet still moves singleTap to 12000, so
            // the next tap must wait until 15000.
            Intent station;
            // The target depends only on position, not on the item bound there, so the list given
            // to MyAdapter_1 must keep this exact order; inserting or moving an item shifts every
            // later case. getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, when
            // the position is not known, and that value lands in default.
            switch (getAdapterPosition()){
                // Station classes come from three packages, Radio_Activity_1 to Radio_Activity_3;
                // the case number alone decides which one opens.
                case 0: station =new Intent(context, Radio_Mirchi.class); break;
                case 1: station =new Intent(context, Big_FM_Hindi.class); break;
                case 2: station =new Intent(context, Radio_city.class); break;
                case 3: station =new Intent(context, Radio_Caravan.class); break;
                case 4: station =new Intent(context, Aaj_Tak_Radio.class); break;
                case 5: station =new Intent(context, Radio_Teental.class); break;
                case 6: station =new Intent(context, Josh_FM.class); break;
                case 7: station =new Intent(context, Ujala_Radio.class); break;
                case 8: station =new Intent(context, Rangeela_Radio.class); break;
                case 9: station =new Intent(context, EBC_Radio.class); break;
                case 10: station =new Intent(context, Suno_1024_FM.class); break;
                case 11: station =new Intent(context, Love_Guru.class); break;
                case 12: station =new Intent(context, Sayaji_FM.class); break;
                case 13: station =new Intent(context, Radio_XL.class); break;
                case 14: station =new Intent(context, Desi_980_AM.class); break;
                case 15: station =new Intent(context, Calm_Radio.class); break;
                case 16: station =new Intent(context, Sangeet_FM.class); break;
                case 17: station =new Intent(context, Radio_Namkin.class); break;
                case 18: station =new Intent(context, Radio_Rasonic.class); break;
                case 19: station =new Intent(context, Radio_Sports_Flashes.class); break;
                case 20: station =new Intent(context, Artist_Aloud.class); break;
                case 21: station =new Intent(context, Unity_101.class); break;
                case 22: station =new Intent(context, Radio_city_Ghazal.class); break;
                case 23: station =new Intent(context, Radio_SBS_FM.class); break;
                case 24: station =new Intent(context, Awaz_FM.class); break;
                case 25: station =new Intent(context, Oye_India_FM.class); break;
                case 26: station =new Intent(context, Chann_Pardes.class); break;
                case 27: station =new Intent(context, Cina_Radio.class); break;
                case 28: station =new Intent(context, Radio_Vrishti.class); break;
                case 29: station =new Intent(context, Meethi_Mirchi_FM.class); break;
                case 30: station =new Intent(context, Aasman_Radio.class); break;
                case 31: station =new Intent(context, ANBU_FM_Hindi.class); break;
                case 32: station =new Intent(context, Hum_safar.class); break;
                case 33: station =new Intent(context, Radio_Bolly_FM.class); break;
                case 34: station =new Intent(context, _5_Rivers_Radio.class); break;
                case 35: station =new Intent(context, Radio_Junction.class); break;
                case 36: station =new Intent(context, Sound_Asia.class); break;
                case 37: station =new Intent(context, Suvidha_Radio.class); break;
                case 38: station =new Intent(context, Radio_olive.class); break;
                case 39: station =new Intent(context, Indi_Fun_FM.class); break;
                case 40: station =new Intent(context, Bombay_beats.class); break;
                case 41: station =new Intent(context, Radio_Yarana.class); break;
                case 42: station =new Intent(context, Radio_Mirchi_Fiji.class); break;
                // Any position of 43 or more, or a negative one, opens Hindi_Radio instead of
                // failing, so a list longer than the switch shows extra cells that all lead there.
                default: station =new Intent(context, Hindi_Radio.class);
            }
            // Runs only when the tap passed the time check; station is set on every path of the
            // switch, so it is never null here.
            context.startActivity(station);
        }
        // Updated after every tap, including dropped ones, so a steady stream of taps less than
        // three seconds apart keeps being ignored.
        singleTap= System.currentTimeMillis();
    }
}
