/*
 * Turns a tap on one row of a RecyclerView list into the launch of a separate screen for that row.
 * The holder looks up the row's text and image views once. It registers itself as the row's click
 * listener and keeps the Context it was given for starting activities. On a tap, onClick first
 * applies a three-second guard based on the time of the last tap. It then maps the row's adapter
 * position to one of 48 activity classes, falls back to Hindi_Radio for any other position, and
 * starts that activity.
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
import com.galvelia.hindiradiohd.Radio_Activity_1.Bollywood_Punjabi_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Desi_Networks;
import com.galvelia.hindiradiohd.Radio_Activity_1.Desi_World;
import com.galvelia.hindiradiohd.Radio_Activity_1.Desi_bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_1.Dil_se_desi_radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Hits_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_2.Lata_Mangeshkar;
import com.galvelia.hindiradiohd.Radio_Activity_3.Arijit_Singh;
import com.galvelia.hindiradiohd.Radio_Activity_3.BW_classics;
import com.galvelia.hindiradiohd.Radio_Activity_3.Best_of_Indie_Pop;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bolly_92_3_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bolly_Beatz;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bolly_bop_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bollywood_Bio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bollywood_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bollywood_Gaane_Purane;
import com.galvelia.hindiradiohd.Radio_Activity_3.Bollywood_Instrumentals;
import com.galvelia.hindiradiohd.Radio_Activity_3.Dance_Masti;
import com.galvelia.hindiradiohd.Radio_Activity_3.Diverse_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Evergreen_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.Exclusive_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.FNF_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Filmy_Mirchi_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.Himal_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Hits_of_bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.Hot_Now_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.India_Beat;
import com.galvelia.hindiradiohd.Radio_Activity_3.Madhur_Awaz;
import com.galvelia.hindiradiohd.Radio_Activity_3.Madhur_Sangeet;
import com.galvelia.hindiradiohd.Radio_Activity_3.Megazone_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.Mirchi_Top_20_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.New_Hits_Of_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.Non_Stop_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_Dil_Se;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_Pehchaan;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_Taj;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radiocity_ISHQ;
import com.galvelia.hindiradiohd.Radio_Activity_3.Retro_Bollywood;
import com.galvelia.hindiradiohd.Radio_Activity_3.SBS_pop_desi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Sangeet_Mala;
import com.galvelia.hindiradiohd.Radio_Activity_3.Sitara_FM;
import com.galvelia.hindiradiohd.Radio_Activity_3.Udit_Narayan_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Vahon_fm;
import com.galvelia.hindiradiohd.Radio_Activity_3._2B_Radio_Retro;
import com.galvelia.hindiradiohd.Radio_Activity_3._2b_Radio_Love;
import com.galvelia.hindiradiohd.Radio_Activity_3._60s_forever;
import com.galvelia.hindiradiohd.Radio_Activity_3._90S_once_again;
import com.galvelia.hindiradiohd.Radio_Activity_3.bollywood_dil_se;

/**
 * One instance is bound to one row view, and the only state it carries between taps is the
 * timestamp in singleTap, so each holder keeps its own tap time and taps on two different rows are
 * not throttled against each other.
 */
public class MyHolder_Bollywood extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Label and picture views of the row, looked up by id in the constructor; findViewById gives
     * null if the row layout lacks R.id.textView or R.id.imageView.
     */
    TextView nameTex;
    ImageView img;
    /**
     * Used only to start activities in onClick; no Intent flags are added, so it needs to be a
     * context that can start an activity directly, such as an Activity, or startActivity throws.
     */
    private Context context;
    /**
     * Time in milliseconds of the most recent tap, whether accepted or not; it starts at 0, so the
     * first tap passes the guard because 0 + 3000 is far below the current clock.
     */
    private long singleTap;

    /**
     * Views are resolved once here rather than on each bind, and the holder becomes the click
     * listener of the whole itemView, so onClick below runs for taps anywhere on the row.
     */
    MyHolder_Bollywood(View itemView, Context ct) {
        super(itemView);
        nameTex = itemView.findViewById(R.id.textView);
        img = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(this);

        context = ct;
    }


    /**
     * Example trace: with singleTap at 0, a tap at 10000 ms starts a screen and sets singleTap to
     * 10000; a tap at 12000 fails 13000 <= 12000 and is ignored, yet still moves singleTap to
     * 12000; a tap at 14500 then fails 15000 <= 14500 as well, so steady tapping keeps the window
     * closed until three quiet seconds pass.
     */
    @Override
    public void onClick(View v) {
        // Ignore taps that come within three seconds of the previous tap
        if (singleTap + 3000 <= System.currentTimeMillis()) {
            // Assigned in every branch of the switch, default included, so it is never null when
            // startActivity runs.
            Intent intent;
            // getAdapterPosition gives the row's current position in the adapter, or
            // RecyclerView.NO_POSITION (-1) while a layout update is pending, and -1 matches no
            // case. The case numbers are the only link between a row and its screen, so adding,
            // removing or reordering rows means renumbering these cases, and
            // MyHolder_Bollywood_more uses the same numbers for its fragments.
            switch (getAdapterPosition()) {
                case 0:
                    intent = new Intent(context, New_Hits_Of_Bollywood.class);
                    break;
                case 1:
                    intent = new Intent(context, Desi_World.class);
                    break;
                case 2:
                    intent = new Intent(context, Lata_Mangeshkar.class);
                    break;
                case 3:
                    intent = new Intent(context, Hits_Bollywood.class);
                    break;
                case 4:
                    intent = new Intent(context, Bollywood_Punjabi_Radio.class);
                    break;
                case 5:
                    intent = new Intent(context, Desi_bollywood.class);
                    break;
                case 6:
                    intent = new Intent(context, FNF_FM.class);
                    break;
                case 7:
                    intent = new Intent(context, Non_Stop_Hindi.class);
                    break;
                case 8:
                    intent = new Intent(context, Diverse_FM.class);
                    break;
                case 9:
                    intent = new Intent(context, Bollywood_Gaane_Purane.class);
                    break;
                case 10:
                    intent = new Intent(context, Bolly_92_3_FM.class);
                    break;
                case 11:
                    intent = new Intent(context, Hot_Now_Bollywood.class);
                    break;
                case 12:
                    intent = new Intent(context, bollywood_dil_se.class);
                    break;
                case 13:
                    intent = new Intent(context, Evergreen_Bollywood.class);
                    break;
                case 14:
                    intent = new Intent(context, _90S_once_again.class);
                    break;
                case 15:
                    intent = new Intent(context, Dance_Masti.class);
                    break;
                case 16:
                    intent = new Intent(context, Best_of_Indie_Pop.class);
                    break;
                case 17:
                    intent = new Intent(context, Bollywood_Instrumentals.class);
                    break;
                case 18:
                    intent = new Intent(context, Madhur_Sangeet.class);
                    break;
                case 19:
                    intent = new Intent(context, Hits_of_bollywood.class);
                    break;
                case 20:
                    intent = new Intent(context, Madhur_Awaz.class);
                    break;
                case 21:
                    intent = new Intent(context, Bolly_bop_Hindi.class);
                    break;
                case 22:
                    intent = new Intent(context, Sangeet_Mala.class);
                    break;
                case 23:
                    intent = new Intent(context, Bollywood_FM.class);
                    break;
                case 24:
                    intent = new Intent(context, _2b_Radio_Love.class);
                    break;
                case 25:
                    intent = new Intent(context, _2B_Radio_Retro.class);
                    break;
                case 26:
                    intent = new Intent(context, Mirchi_Top_20_Bollywood.class);
                    break;
                case 27:
                    intent = new Intent(context, Arijit_Singh.class);
                    break;
                case 28:
                    intent = new Intent(context, Bollywood_Bio.class);
                    break;
                case 29:
                    intent = new Intent(context, Radio_Dil_Se.class);
                    break;
                case 30:
                    intent = new Intent(context, Bolly_Beatz.class);
                    break;
                case 31:
                    intent = new Intent(context, Himal_Radio.class);
                    break;
                case 32:
                    intent = new Intent(context, India_Beat.class);
                    break;
                case 33:
                    intent = new Intent(context, Radio_Pehchaan.class);
                    break;
                case 34:
                    intent = new Intent(context, Vahon_fm.class);
                    break;
                case 35:
                    intent = new Intent(context, Sitara_FM.class);
                    break;
                case 36:
                    intent = new Intent(context, BW_classics.class);
                    break;
                case 37:
                    intent = new Intent(context, _60s_forever.class);
                    break;
                case 38:
                    intent = new Intent(context, Radio_Taj.class);
                    break;
                case 39:
                    intent = new Intent(context, Retro_Bollywood.class);
                    break;
                case 40:
                    intent = new Intent(context, Filmy_Mirchi_Bollywood.class);
                    break;
                case 41:
                    intent = new Intent(context, Megazone_Bollywood.class);
                    break;
                case 42:
                    intent = new Intent(context, SBS_pop_desi.class);
                    break;
                case 43:
                    intent = new Intent(context, Exclusive_Radio.class);
                    break;
                case 44:
                    intent = new Intent(context, Udit_Narayan_Hindi.class);
                    break;
                case 45:
                    intent = new Intent(context, Radiocity_ISHQ.class);
                    break;
                case 46:
                    intent = new Intent(context, Desi_Networks.class);
                    break;
                case 47:
                    intent = new Intent(context, Dil_se_desi_radio.class);
                    break;

                // Any position outside 0 to 47, including -1, opens Hindi_Radio rather than doing
                // nothing.
                default:
                    intent = new Intent(context, Hindi_Radio.class);
                    break;

            }
            // Runs only inside the guard, so an ignored tap starts nothing.
            context.startActivity(intent);
        }
        // Placed outside the if so that ignored taps also restart the three-second window, which
        // is why rapid repeated taps stay blocked.
        singleTap = System.currentTimeMillis();
    }
}
