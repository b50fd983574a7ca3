/*
 * Turns a tap on one row of a 43-row station list into showing that station's fragment in the host
 * activity. The constructor registers the holder as the row's click listener, so each tap runs
 * onClick. onClick stores the activity, builds the fragment matching the row's adapter position,
 * and calls FragmentCode. FragmentCode reads both fields to swap the fragment into the activity's
 * container and show the back button. Both fields are written only inside onClick, so FragmentCode
 * depends on being called from there after they are set.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.ANBU_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Aasman_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Artist_Aloud_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Big_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bombay_beats_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Calm_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Chann_Pardes_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.EBC_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_safar_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Indi_Fun_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Josh_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Love_Guru_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Meethi_Mirchi_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Oye_India_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Bolly_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Caravan_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Junction_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Sports_Flashes_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Yarana_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Ghazal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Rangeela_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1._5_Rivers_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Awaz_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fiji_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Namkin_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rasonic_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_SBS_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Teental_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Vrishti_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_olive_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sangeet_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sayaji_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sound_Asia_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suno_1024_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suvidha_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Ujala_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Unity_101_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Cina_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Desi_980_AM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_XL_Fragment;

public class MyHolder_Reguler_1_more extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Package-private, so other classes in this package can read and set the row's picture and
         * label; this holder only looks them up and never writes to them afterwards.
         */
        ImageView img;
        TextView nameTex;
        /**
         * Set at the start of every click from the tapped view's context and read by FragmentCode;
         * it stays null until the first click, so FragmentCode may only run after onClick has
         * assigned it.
         */
        private AppCompatActivity activity;
        /**
         * The fragment picked by the latest click, handed to the transaction in FragmentCode. A
         * new instance is built on every click, so no fragment object is reused between taps.
         */
        private Fragment fr;
        /**
         * Package-private, so holders can only be created from this package. Both child views are
         * looked up once here and cached, and registering this holder as the row's listener is
         * what routes every tap on the row to onClick.
         */
        MyHolder_Reguler_1_more(View itemView) {
            super(itemView);
            nameTex =  itemView.findViewById(R.id.textView);
            img =  itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);

        }

        // Opens the station fragment matching the clicked list position.
        @Override
        public void onClick(View v) {
            // The cast throws ClassCastException if the row's context is not an AppCompatActivity
            // itself, for example a wrapping context. It must come before the switch because
            // FragmentCode reads this field.
            activity = (AppCompatActivity) v.getContext();

            // The row's current adapter position picks the station, so the order of rows in the
            // list must match these cases exactly. Positions 0 to 42 are handled. Any other value
            // matches no case and the tap does nothing. That includes RecyclerView.NO_POSITION
            // (-1), which is returned while the row is unbound or a layout is pending.
            switch (getAdapterPosition()){

                case 0:
                    // Example: tapping the first row (position 0) builds Radio_Mirchi_Fragment and
                    // shows it through FragmentCode; every case below repeats these two steps with
                    // a different class.
                    fr = new Radio_Mirchi_Fragment();
                    FragmentCode();
                    break;

                case 1:
                    fr =  new Big_FM_Hindi_Fragment();
                    FragmentCode();
                    break;

                case 2:
                    fr =  new Radio_city_Fragment();
                    FragmentCode();
                    break;

                case 3:
                    fr =  new Radio_Caravan_Fragment();
                    FragmentCode();
                    break;

                case 4:
                    // Positions are not grouped by package: position 4 takes a class from
                    // Radio_Fragment_3, while its neighbours come from Radio_Fragment_1 and
                    // Radio_Fragment_2.
                    fr =  new Aaj_Tak_Radio_Fragment();
                    FragmentCode();
                    break;

                case 5:
                    fr =  new Radio_Teental_Fragment();
                    FragmentCode();
                    break;
                case 6:
                    fr =  new Josh_FM_Fragment();
                    FragmentCode();
                    break;

                case 7:
                    fr =  new Ujala_Radio_Fragment();
                    FragmentCode();
                    break;
                case 8:
                    fr =  new Rangeela_Radio_Fragment();
                    FragmentCode();
                    break;

                case 9:
                    fr =  new EBC_Radio_Fragment();
                    FragmentCode();
                    break;

                case 10:
                    fr =  new Suno_1024_FM_Fragment();
                    FragmentCode();
                    break;

                case 11:
                    fr =  new Love_Guru_Fragment();
                    FragmentCode();
                    break;

                case 12:
                    fr =  new Sayaji_FM_Fragment();
                    FragmentCode();
                    break;

                case 13:
                    fr =  new Radio_XL_Fragment();
                    FragmentCode();
                    break;

                case 14:
                    fr =  new Desi_980_AM_Fragment();
                    FragmentCode();
                    break;

                case 15:
                    fr =  new Calm_Radio_Fragment();
                    FragmentCode();
                    break;

                case 16:
                    fr =  new Sangeet_FM_Fragment();
                    FragmentCode();
                    break;

                case 17:
                    fr =  new Radio_Namkin_Fragment();
                    FragmentCode();
                    break;

                case 18:
                    fr =  new Radio_Rasonic_Fragment();
                    FragmentCode();
                    break;
                case 19:
                    fr =  new Radio_Sports_Flashes_Fragment();
                    FragmentCode();
                    break;
                case 20:
                    fr =  new Artist_Aloud_Fragment();
                    FragmentCode();
                    break;
                case 21:
                    fr =  new Unity_101_Fragment();
                    FragmentCode();
                    break;
                case 22:
                    fr =  new Radio_city_Ghazal_Fragment();
                    FragmentCode();
                    break;
                case 23:
                    fr =  new Radio_SBS_FM_Fragment();
                    FragmentCode();
                    break;
                case 24:
                    fr =  new Awaz_FM_Fragment();
                    FragmentCode();
                    break;
                case 25:
                    fr =  new Oye_India_FM_Fragment();
                    FragmentCode();
                    break;
                case 26:
                    fr =  new Chann_Pardes_Fragment();
                    FragmentCode();
                    break;
                case 27:
                    fr =  new Cina_Radio_Fragment();
                    FragmentCode();
                    break;
                case 28:
                    fr =  new Radio_Vrishti_Fragment();
                    FragmentCode();
                    break;
                case 29:
                    fr =  new Meethi_Mirchi_FM_Fragment();
                    FragmentCode();
                    break;
                case 30:
                    fr =  new Aasman_Radio_Fragment();
                    FragmentCode();
                    break;
                case 31:
                    fr =  new ANBU_FM_Hindi_Fragment();
                    FragmentCode();
                    break;
                case 32:
                    fr =  new Hum_safar_Fragment();
                    FragmentCode();
                    break;
                case 33:
                    fr =  new Radio_Bolly_FM_Fragment();
                    FragmentCode();
                    break;
                case 34:
                    fr =  new _5_Rivers_Radio_Fragment();
                    FragmentCode();
                    break;
                case 35:
                    fr =  new Radio_Junction_Fragment();
                    FragmentCode();
                    break;
                case 36:
                    fr =  new Sound_Asia_Fragment();
                    FragmentCode();
                    break;
                case 37:
                    fr =  new Suvidha_Radio_Fragment();
                    FragmentCode();
                    break;
                case 38:
                    fr =  new Radio_olive_Fragment();
                    FragmentCode();
                    break;
                case 39:
                    fr =  new Indi_Fun_FM_Fragment();
                    FragmentCode();
                    break;
                case 40:
                    fr =  new Bombay_beats_Fragment();
                    FragmentCode();
                    break;
                case 41:
                    fr =  new Radio_Yarana_Fragment();
                    FragmentCode();
                    break;
                case 42:
                    fr =  new Radio_Mirchi_Fiji_Fragment();
                    // Last handled position. A new station needs both a case here and a matching
                    // row at position 43; otherwise tapping that row does nothing.
                    FragmentCode();
                    break;

            }


        }

        // Shows the selected fragment in the container and reveals the back button.
        private void FragmentCode() {

            // The transaction goes through the support fragment manager. replace removes whatever
            // fragments sit in R.id.container and adds fr. No addToBackStack call is made, so this
            // swap is not recorded for back navigation.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fr);
            // This pop goes through the platform manager from getFragmentManager, not the support
            // manager used for the transaction above. The request is queued rather than run at
            // once.
            activity.getFragmentManager().popBackStack();
            // commit schedules the replace to run later on the main thread. If the activity has
            // already saved its state, commit throws IllegalStateException.
            transaction.commit();
            // The back control becomes visible immediately, before the queued replace has actually
            // run.
            activity.findViewById(R.id.backforward).setVisibility(View.VISIBLE);
        }
    }
