/*
 * Binds one row of a station list to a text label and an image, and on tap opens the screen for
 * that row. The holder registers itself as its row's click listener. It maps the row's adapter
 * position to one of 43 activity classes and starts that activity through the context passed in at
 * construction. A 3000 ms guard kept in singleTap drops taps that come too soon after the previous
 * one, and positions outside 0 to 42 open Hindi_Radio instead.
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
import com.galvelia.hindiradiohd.Radio_Activity_1.Abee_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Fun_Asia;
import com.galvelia.hindiradiohd.Radio_Activity_1.Hid_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Hum_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Lyca_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Dehotties;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Dil;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Faza_FM;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Fiji_2;
import com.galvelia.hindiradiohd.Radio_Activity_1.Radio_Mastana;
import com.galvelia.hindiradiohd.Radio_Activity_1.Shreya_Ghosal;
import com.galvelia.hindiradiohd.Radio_Activity_2.Brisvaani_AM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Cricket_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_2.Desi_Maska;
import com.galvelia.hindiradiohd.Radio_Activity_2.Desi_music_mix;
import com.galvelia.hindiradiohd.Radio_Activity_2.Easy_96_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Fever_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Indian_Link_radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Pro_Plus_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_90_5_FM;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Azad;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Bula_Masti;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Central;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_City_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Mix_Tadka;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Navtarang;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Rhythm;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Rock;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Sangam;
import com.galvelia.hindiradiohd.Radio_Activity_2.Radio_Zindagi;
import com.galvelia.hindiradiohd.Radio_Activity_2.Spice_FM_UK;
import com.galvelia.hindiradiohd.Radio_Activity_2.Sunrise_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.Tarana_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_2.VDESI_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Ambur_radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Awaaz_FM_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.CMR_HD_Radio;
import com.galvelia.hindiradiohd.Radio_Activity_3.Club_Mirchi_hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.RHI_Hindi;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_RC_Caprice;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_Umang;
import com.galvelia.hindiradiohd.Radio_Activity_3.Radio_Varsha;
import com.galvelia.hindiradiohd.Radio_Activity_3.Sada_Bahar_Music;

public class MyHolder_2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Looked up once in the constructor from R.id.textView and R.id.imageView. They are
     * package-visible, so other classes in this package can reach them; this class never writes to
     * them again.
     */
    TextView nameTex;
    ImageView img;
    /**
     * Used only to build and start the intents. It is the context handed to the constructor, not
     * the clicked view's own context.
     */
    private Context context;

    /**
     * Time in milliseconds of the last tap, whether or not that tap opened a screen. It starts at
     * 0, so the first tap always passes the 3000 ms check.
     */
    private long singleTap;

    /**
     * Package-private, so instances are created from within this package. Registering this holder
     * as the item view's click listener means one holder handles taps for whichever row it is
     * currently bound to.
     */
    MyHolder_2(View itemView, Context context) {
        super(itemView);
        nameTex = itemView.findViewById(R.id.textView);
        img = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(this);
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // Accepts the tap only if at least 3000 ms have passed since the previous tap. For
        // example, with the last tap at 10,000 ms, a tap at 12,500 ms tests 13,000 <= 12,500,
        // which is false, so nothing opens.
        if (singleTap + 3000 <= System.currentTimeMillis()) {
            Intent intent;
            // The position is read at click time rather than stored at bind time, so the choice
            // follows the row's current place in the adapter. Each case number must stay in step
            // with the order in which the adapter lays out its rows, or a row opens another
            // station's screen.
            switch (getAdapterPosition()) {
                case 0:
                    intent = new Intent(context, Radio_Sangam.class);
                    break;
                case 1:
                    intent = new Intent(context, Radio_Zindagi.class);
                    break;
                case 2:
                    intent = new Intent(context, Radio_Mix_Tadka.class);
                    break;
                case 3:
                    intent = new Intent(context, Radio_Rock.class);
                    break;
                case 4:
                    intent = new Intent(context, Shreya_Ghosal.class);
                    break;
                case 5:
                    intent = new Intent(context, Awaaz_FM_Hindi.class);
                    break;
                case 6:
                    intent = new Intent(context, Hid_Radio.class);
                    break;
                case 7:
                    intent = new Intent(context, Tarana_Radio.class);
                    break;
                case 8:
                    intent = new Intent(context, Hum_FM.class);
                    break;
                case 9:
                    intent = new Intent(context, Radio_Dil.class);
                    break;
                case 10:
                    intent = new Intent(context, Radio_Dehotties.class);
                    break;
                case 11:
                    intent = new Intent(context, Fun_Asia.class);
                    break;
                case 12:
                    intent = new Intent(context, Radio_Faza_FM.class);
                    break;
                case 13:
                    intent = new Intent(context, Radio_Fiji_2.class);
                    break;
                case 14:
                    intent = new Intent(context, Spice_FM_UK.class);
                    break;
                case 15:
                    intent = new Intent(context, Radio_Rhythm.class);
                    break;
                case 16:
                    intent = new Intent(context, Lyca_Radio.class);
                    break;
                case 17:
                    intent = new Intent(context, Abee_Radio.class);
                    break;
                case 18:
                    intent = new Intent(context, Radio_Mastana.class);
                    break;
                case 19:
                    intent = new Intent(context, Radio_90_5_FM.class);
                    break;
                case 20:
                    intent = new Intent(context, Easy_96_FM.class);
                    break;
                case 21:
                    intent = new Intent(context, Brisvaani_AM.class);
                    break;
                case 22:
                    intent = new Intent(context, Ambur_radio.class);
                    break;
                case 23:
                    intent = new Intent(context, Cricket_Hindi.class);
                    break;
                case 24:
                    intent = new Intent(context, Indian_Link_radio.class);
                    break;
                case 25:
                    intent = new Intent(context, Desi_music_mix.class);
                    break;
                case 26:
                    intent = new Intent(context, Radio_Azad.class);
                    break;
                case 27:
                    intent = new Intent(context, VDESI_Hindi.class);
                    break;
                case 28:
                    intent = new Intent(context, Fever_FM.class);
                    break;
                case 29:
                    intent = new Intent(context, Radio_City_Hindi.class);
                    break;
                case 30:
                    intent = new Intent(context, Radio_Navtarang.class);
                    break;
                case 31:
                    intent = new Intent(context, Sunrise_Radio.class);
                    break;
                case 32:
                    intent = new Intent(context, Radio_Bula_Masti.class);
                    break;
                case 33:
                    intent = new Intent(context, Radio_Central.class);
                    break;
                case 34:
                    intent = new Intent(context, Desi_Maska.class);
                    break;
                case 35:
                    intent = new Intent(context, Pro_Plus_Radio.class);
                    break;
                case 36:
                    intent = new Intent(context, Radio_Varsha.class);
                    break;
                case 37:
                    intent = new Intent(context, Club_Mirchi_hindi.class);
                    break;
                case 38:
                    intent = new Intent(context, Radio_RC_Caprice.class);
                    break;
                case 39:
                    intent = new Intent(context, Radio_Umang.class);
                    break;
                case 40:
                    intent = new Intent(context, Sada_Bahar_Music.class);
                    break;
                case 41:
                    intent = new Intent(context, CMR_HD_Radio.class);
                    break;
                case 42:
                    intent = new Intent(context, RHI_Hindi.class);
                    break;
                // Covers positions past 42 and also RecyclerView.NO_POSITION (-1), which
                // getAdapterPosition returns when the holder has no current adapter position. All
                // of these open Hindi_Radio.
                default:
                    intent = new Intent(context, Hindi_Radio.class);
                    break;

            }
            // Reached only inside the guard, so a rejected tap builds no intent and starts
            // nothing.
            context.startActivity(intent);
        }
        // Stamped on every tap, including rejected ones, so the 3000 ms window restarts with each
        // tap. After an accepted tap at T, taps at T+2000 and T+4000 are both dropped, because the
        // second one is measured from T+2000 and gives T+5000 <= T+4000, which is false.
        singleTap = System.currentTimeMillis();

    }
}
