/*
 * Turns a tap on one row of a second 43-row station list into showing that station's fragment in
 * the host activity. The constructor caches the row's image and text views and makes the holder
 * the row's click listener. Each tap runs onClick, which records the hosting activity, creates the
 * fragment for the row's adapter position, and calls FragmentCode. FragmentCode uses those two
 * fields to replace the container's content and reveal the back button. The position-to-station
 * table here is separate from the first list's, so the same index opens a different station in
 * each list.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mRecycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Abee_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Fun_Asia_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hid_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Lyca_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Dehotties_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Dil_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Faza_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Fiji_2_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Mastana_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Brisvaani_AM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Cricket_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Desi_Maska_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Desi_music_mix_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Easy_96_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Fever_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Indian_Link_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Pro_Plus_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_90_5_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Azad_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Bula_Masti_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Central_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_City_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mix_Tadka_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Navtarang_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rhythm_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rock_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Sangam_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Zindagi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Spice_FM_UK_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sunrise_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Tarana_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.VDESI_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Awaaz_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.CMR_HD_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Club_Mirchi_hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.RHI_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_RC_Caprice_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Umang_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Varsha_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sada_Bahar_Music_Fragment;

public class MyHolder_Reguler_2_more extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Package-private fields that other classes in this package can fill with the row's
         * picture and name; this class only finds them in the row layout.
         */
        ImageView img;
        TextView nameTex;
        /**
         * Written at the top of onClick from the tapped view's context and read by FragmentCode.
         * It is null before the first tap, so FragmentCode must not be called from anywhere that
         * runs before onClick.
         */
        private AppCompatActivity activity;
        /**
         * Holds the fragment chosen by the most recent tap until FragmentCode passes it to the
         * transaction. A fresh object is created per tap.
         */
        private Fragment fr;
        /**
         * Only code in this package can construct the holder. The two findViewById lookups happen
         * once per holder, not per bind. Setting this holder as the row's listener is the only
         * route by which taps reach onClick.
         */
        MyHolder_Reguler_2_more(View itemView) {
            super(itemView);
            nameTex =  itemView.findViewById(R.id.textView);
            img =  itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);

        }

        // Opens the station fragment matching the clicked list position.
        @Override
        public void onClick(View v) {
            // Casting the context throws ClassCastException when the row was inflated with a
            // context that is not an AppCompatActivity. It is assigned before the switch because
            // FragmentCode needs it.
            activity = (AppCompatActivity) v.getContext();

            // The station is chosen purely by adapter position, so the rows must be listed in the
            // same order as these cases. Only positions 0 through 42 do anything.
            // RecyclerView.NO_POSITION (-1), returned while the row is unbound or a layout is
            // pending, and any higher index fall through the switch with no effect.
            switch (getAdapterPosition()){

                case 0:
                    // Example: position 0 in this list builds Radio_Sangam_Fragment, while the
                    // same position in the first list opens a different station. Every case below
                    // uses the same build-then-show pattern.
                    fr = new Radio_Sangam_Fragment();
                    FragmentCode();
                    break;

                case 1:
                    fr =  new Radio_Zindagi_Fragment();
                    FragmentCode();
                    break;

                case 2:
                    fr =  new Radio_Mix_Tadka_Fragment();
                    FragmentCode();
                    break;

                case 3:
                    fr =  new Radio_Rock_Fragment();
                    FragmentCode();
                    break;

                case 4:
                    // Position 4 is served from Radio_Fragment_1 and position 5 from
                    // Radio_Fragment_3; cases mix the three fragment packages freely.
                    fr =  new Shreya_Ghosal_Fragment();
                    FragmentCode();
                    break;

                case 5:
                    fr =  new Awaaz_FM_Hindi_Fragment();
                    FragmentCode();
                    break;
                case 6:
                    fr =  new Hid_Radio_Fragment();
                    FragmentCode();
                    break;

                case 7:
                    fr =  new Tarana_Radio_Fragment();
                    FragmentCode();
                    break;
                case 8:
                    fr =  new Hum_FM_Fragment();
                    FragmentCode();
                    break;

                case 9:
                    fr =  new Radio_Dil_Fragment();
                    FragmentCode();
                    break;

                case 10:
                    fr =  new Radio_Dehotties_Fragment();
                    FragmentCode();
                    break;

                case 11:
                    fr =  new Fun_Asia_Fragment();
                    FragmentCode();
                    break;

                case 12:
                    fr =  new Radio_Faza_FM_Fragment();
                    FragmentCode();
                    break;

                case 13:
                    fr =  new Radio_Fiji_2_Fragment();
                    FragmentCode();
                    break;

                case 14:
                    fr =  new Spice_FM_UK_Fragment();
                    FragmentCode();
                    break;

                case 15:
                    fr =  new Radio_Rhythm_Fragment();
                    FragmentCode();
                    break;

                case 16:
                    fr =  new Lyca_Radio_Fragment();
                    FragmentCode();
                    break;

                case 17:
                    fr =  new Abee_Radio_Fragment();
                    FragmentCode();
                    break;

                case 18:
                    fr =  new Radio_Mastana_Fragment();
                    FragmentCode();
                    // Each break below shares its line with the next case label. Control still
                    // leaves the switch at every break, so no case runs into the next one.
                    break;                    case 19:
                    fr =  new Radio_90_5_FM_Fragment();
                    FragmentCode();
                    break;                    case 20:
                    fr =  new Easy_96_FM_Fragment();
                    FragmentCode();
                    break;                    case 21:
                    fr =  new Brisvaani_AM_Fragment();
                    FragmentCode();
                    break;                    case 22:
                    fr =  new Ambur_radio_Fragment();
                    FragmentCode();
                    break;                    case 23:
                    fr =  new Cricket_Hindi_Fragment();
                    FragmentCode();
                    break;                    case 24:
                    fr =  new Indian_Link_radio_Fragment();
                    FragmentCode();
                    break;                    case 25:
                    fr =  new Desi_music_mix_Fragment();
                    FragmentCode();
                    break;                    case 26:
                    fr =  new Radio_Azad_Fragment();
                    FragmentCode();
                    break;                    case 27:
                    fr =  new VDESI_Hindi_Fragment();
                    FragmentCode();
                    break;                    case 28:
                    fr =  new Fever_FM_Fragment();
                    FragmentCode();
                    break;                    case 29:
                    fr =  new Radio_City_Hindi_Fragment();
                    FragmentCode();
                    break;                    case 30:
                    fr =  new Radio_Navtarang_Fragment();
                    FragmentCode();
                    break;                    case 31:
                    fr =  new Sunrise_Radio_Fragment();
                    FragmentCode();
                    break;                    case 32:
                    fr =  new Radio_Bula_Masti_Fragment();
                    FragmentCode();
                    break;                    case 33:
                    fr =  new Radio_Central_Fragment();
                    FragmentCode();
                    break;                    case 34:
                    fr =  new Desi_Maska_Fragment();
                    FragmentCode();
                    break;                    case 35:
                    fr =  new Pro_Plus_Radio_Fragment();
                    FragmentCode();
                    break;                    case 36:
                    fr =  new Radio_Varsha_Fragment();
                    FragmentCode();
                    break;                    case 37:
                    fr =  new Club_Mirchi_hindi_Fragment();
                    FragmentCode();
                    break;                    case 38:
                    fr =  new Radio_RC_Caprice_Fragment();
                    FragmentCode();
                    break;                    case 39:
                    fr =  new Radio_Umang_Fragment();
                    FragmentCode();
                    break;                    case 40:
                    fr =  new Sada_Bahar_Music_Fragment();
                    FragmentCode();
                    break;                    case 41:
                    fr =  new CMR_HD_Radio_Fragment();
                    FragmentCode();
                    break;                    case 42:
                    fr =  new RHI_Hindi_Fragment();
                    FragmentCode();
                    // Position 42 is the last handled index. Adding a station means adding a case
                    // here together with a row at position 43, or that row's tap will be ignored.
                    break;

            }


        }

        // Shows the selected fragment in the container and reveals the back button.
        private void FragmentCode() {

            // The support fragment manager runs the swap. replace clears R.id.container and adds
            // fr. Because there is no addToBackStack call, the back stack gets no entry for this
            // change.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fr);
            // This pop is sent to the platform fragment manager from getFragmentManager, which is
            // separate from the support manager handling the transaction. It is queued rather than
            // run immediately.
            activity.getFragmentManager().popBackStack();
            // commit queues the replace on the main thread instead of running it now. It throws
            // IllegalStateException when called after the activity has saved its instance state.
            transaction.commit();
            // The back control is shown immediately, even though the queued fragment swap may not
            // have been applied yet.
            activity.findViewById(R.id.backforward).setVisibility(View.VISIBLE);
        }
    }
