/*
 * Shows the user's favourite stations as rows of a RecyclerView and, when a row is tapped, swaps
 * that station's fragment into the host activity's container. onCreateViewHolder inflates
 * grid_layout and wraps it in a ViewHolder that looks up the text, image and row views once.
 * onBindViewHolder fills a row from its FavoriteList entry and attaches a click listener that maps
 * the entry's numeric id, from 0 to 144, to one station fragment class. The listener stores the
 * host activity and the chosen fragment in two fields, and then FragmentCode reads both fields to
 * run the replace. So each branch must assign the fields before it calls FragmentCode.
 */
package com.galvelia.hindiradiohd.Favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galvelia.hindiradiohd.R;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Indore_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Jaipur_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Shimla_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.ANBU_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Aasman_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Abee_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Artist_Aloud_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Big_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bollywood_Punjabi_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bombay_beats_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Calm_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Chann_Pardes_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_Networks_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_World_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Dil_se_desi_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.EBC_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Gold_Delhi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Rainbow_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Fun_Asia_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hid_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hits_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_safar_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Indi_Fun_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Josh_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Love_Guru_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Lyca_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Meethi_Mirchi_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Oye_India_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Raagam_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Bolly_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Caravan_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Dehotties_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Dil_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Faza_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Fiji_2_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Junction_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Mastana_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Sports_Flashes_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Yarana_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Ghazal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Rangeela_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1._5_Rivers_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Bhopal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Cricket_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Awaz_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Brisvaani_AM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Cricket_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Desi_Maska_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Desi_music_mix_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Easy_96_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Fever_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Indian_Link_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Lata_Mangeshkar_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Pro_Plus_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_90_5_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Azad_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Bula_Masti_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Central_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_City_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fiji_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mirchi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Mix_Tadka_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Namkin_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Navtarang_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rasonic_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rhythm_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rock_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_SBS_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Sangam_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Teental_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Vrishti_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Zindagi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_olive_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sangeet_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sayaji_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sound_Asia_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Spice_FM_UK_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suno_1024_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sunrise_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suvidha_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Tarana_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Ujala_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Unity_101_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.VDESI_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharathi_Bhopal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Arijit_Singh_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Awaaz_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.BW_classics_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Best_of_Indie_Pop_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_92_3_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_Beatz_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_bop_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Bio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Gaane_Purane_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Instrumentals_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.CMR_HD_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Cina_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Club_Mirchi_hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Dance_Masti_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Desi_980_AM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Diverse_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Evergreen_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Exclusive_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.FNF_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Filmy_Mirchi_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Himal_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Hits_of_bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Hot_Now_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.India_Beat_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Madhur_Awaz_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Madhur_Sangeet_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Megazone_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Mirchi_Top_20_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.New_Hits_Of_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Non_Stop_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.RHI_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Dil_Se_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Pehchaan_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_RC_Caprice_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Taj_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Umang_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Varsha_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_XL_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radiocity_ISHQ_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Retro_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.SBS_pop_desi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sada_Bahar_Music_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sangeet_Mala_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sitara_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Udit_Narayan_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Vahon_fm_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2B_Radio_Retro_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2b_Radio_Love_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._60s_forever_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._90S_once_again_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.bollywood_dil_se_Fragment;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter with one row per FavoriteList entry. Besides the list, it keeps two mutable fields that
 * pass the result of a tap from the click listener to FragmentCode, because FragmentCode takes no
 * parameters.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    /**
     * Holds the same list object that the caller passed in, not a copy. getItemCount and
     * onBindViewHolder read it directly, so if the caller adds or removes entries later, the
     * adapter's notify methods must be called, or the row count and the bound rows get out of
     * step.
     */
    private List<FavoriteList> favoriteLists;
    /**
     * Set again on every tap from the clicked view's context. FragmentCode reads it to get the
     * fragment manager and to find the back view. It stays null until the first tap, so
     * FragmentCode can only run after a click has assigned it.
     */
    private AppCompatActivity activity;
    /**
     * The fragment picked by the latest tap. Every branch of the click listener assigns it just
     * before calling FragmentCode. A tap whose id matches no branch leaves it holding the previous
     * tap's fragment, but then FragmentCode is not called either.
     */
    private Fragment fragment;
    private Context context;

    /**
     * Package-private, so only code in this package can build the adapter. Both arguments are
     * stored as given, with no null check; a null list fails later, when getItemCount first runs.
     */
    FavoriteAdapter(List<FavoriteList> favoriteLists, Context context) {
        this.favoriteLists = favoriteLists;
        this.context = context;
    }

    /**
     * Every row uses the same layout: the view type argument i is ignored, and the adapter does
     * not override getItemViewType, so RecyclerView only ever asks for one type.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflating against the parent with attachToRoot set to false gives the row layout
        // parameters that suit the RecyclerView, while leaving the attaching to the RecyclerView.
        // Passing true would attach the row here, and the RecyclerView's own later add of the same
        // view would throw because the view already has a parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_layout, viewGroup, false);
        // Building the holder here means the findViewById lookups happen once per inflated row,
        // not on every bind of that row.
        return new FavoriteAdapter.ViewHolder(view);
    }

    /**
     * Runs for each position that scrolls into view, including when a recycled holder is reused
     * for a different entry. So the text, the image and the click listener are all set again on
     * every call, and nothing from the holder's previous entry survives.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Position i is within 0 to size minus 1 when RecyclerView calls this. fl is final because
        // the anonymous listener below captures it, so each bind's listener is tied to the entry
        // the row shows right now.
        final FavoriteList fl = favoriteLists.get(i);
        // Picasso loads the image in the background and sets it when it is ready. Starting a new
        // request for the same ImageView replaces any request still pending for it, so a row that
        // is recycled during a fast scroll does not end up showing the previous station's picture.
        Picasso.get().load(fl.getImage()).into(viewHolder.img);

        viewHolder.nameTex.setText(fl.getName());
        // The listener goes on the whole row layout, so a tap anywhere in the row opens the
        // station, not only a tap on the image or the name. A view keeps only one OnClickListener,
        // so each rebind replaces the listener from the row's earlier entry.
        viewHolder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast expects the row's context to be an AppCompatActivity. Any other
                // context, such as a wrapper around the activity, makes this line throw
                // ClassCastException before any branch runs.
                activity =(AppCompatActivity)view.getContext();

                // Each favourite id opens the fragment of its station
                if (fl.getId() == 0) {
                    // The ids are tested from 0 upward, and the first branch that matches wins. Id
                    // 0 costs one call to getId, while id 144 costs 145 calls. An id outside 0 to
                    // 144 matches no branch: FragmentCode is not called, and the tap changes
                    // nothing on screen.
                    fragment = new Radio_Mirchi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 1) {
                    // The ids do not follow the package split. Id 0 opens a class from
                    // Radio_Fragment_2, and id 1 opens one from Radio_Fragment_1, so to find a
                    // station's id, search this chain rather than the imports.
                    fragment = new Big_FM_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 2) {
                    // Id 2 opens Radio_city_Fragment. Ids 22, 71 and 140 open
                    // Radio_city_Ghazal_Fragment, Radio_City_Hindi_Fragment and
                    // Radiocity_ISHQ_Fragment, which are separate classes with similar names.
                    fragment = new Radio_city_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 3) {
                    // Each branch creates a new fragment instance on every tap and never reuses
                    // one from an earlier tap, so this adapter carries no fragment state between
                    // two visits to the same station.
                    fragment = new Radio_Caravan_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 4) {
                    fragment = new Radio_olive_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 5) {
                    fragment = new Radio_Teental_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 6) {
                    fragment = new Josh_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 7) {
                    fragment = new Ujala_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 8) {
                    fragment = new Rangeela_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 9) {
                    fragment = new EBC_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 10) {
                    fragment = new Suno_1024_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 11) {
                    fragment = new Love_Guru_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 12) {
                    fragment = new Sayaji_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 13) {
                    fragment = new Radio_XL_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 14) {
                    fragment = new Desi_980_AM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 15) {
                    fragment = new Calm_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 16) {
                    fragment = new Sangeet_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 17) {
                    fragment = new Radio_Namkin_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 18) {
                    fragment = new Radio_Rasonic_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 19) {
                    fragment = new Radio_Sports_Flashes_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 20) {
                    fragment = new Artist_Aloud_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 21) {
                    fragment = new Unity_101_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 22) {
                    // Id 22 opens the ghazal variant. It is a different class from the plain
                    // Radio_city_Fragment of id 2, even though both names start the same way.
                    fragment = new Radio_city_Ghazal_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 23) {
                    fragment = new Radio_SBS_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 24) {
                    // Id 24 opens Awaz_FM_Fragment from Radio_Fragment_2. Id 47 opens
                    // Awaaz_FM_Hindi_Fragment from Radio_Fragment_3, whose name is spelled with a
                    // double a, so the two are easy to mix up when adding or moving ids.
                    fragment = new Awaz_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 25) {
                    fragment = new Oye_India_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 26) {
                    fragment = new Chann_Pardes_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 27) {
                    fragment = new Cina_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 28) {
                    fragment = new Radio_Vrishti_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 29) {
                    fragment = new Meethi_Mirchi_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 30) {
                    fragment = new Aasman_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 31) {
                    fragment = new ANBU_FM_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 32) {
                    fragment = new Hum_safar_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 33) {
                    fragment = new Radio_Bolly_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 34) {
                    fragment = new _5_Rivers_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 35) {
                    fragment = new Radio_Junction_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 36) {
                    fragment = new Sound_Asia_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 37) {
                    fragment = new Suvidha_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 38) {
                    fragment = new Aaj_Tak_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 39) {
                    fragment = new Indi_Fun_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 40) {
                    fragment = new Bombay_beats_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 41) {
                    fragment = new Radio_Yarana_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 42) {
                    fragment = new Radio_Sangam_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 43) {
                    fragment = new Radio_Zindagi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 44) {
                    fragment = new Radio_Mix_Tadka_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 45) {
                    fragment = new Radio_Rock_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 46) {
                    fragment = new Shreya_Ghosal_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 47) {
                    fragment = new Awaaz_FM_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 48) {
                    fragment = new Hid_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 49) {
                    fragment = new Tarana_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 50) {
                    fragment = new Hum_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 51) {
                    // Id 51 opens Radio_Dil_Fragment from Radio_Fragment_1. It is different from
                    // Radio_Dil_Se_Fragment at id 124, bollywood_dil_se_Fragment at id 107 and
                    // Dil_se_desi_radio_Fragment at id 95.
                    fragment = new Radio_Dil_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 52) {
                    fragment = new Radio_Dehotties_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 53) {
                    fragment = new Fun_Asia_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 54) {
                    fragment = new Radio_Faza_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 55) {
                    fragment = new Radio_Fiji_2_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 56) {
                    fragment = new Spice_FM_UK_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 57) {
                    fragment = new Radio_Rhythm_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 58) {
                    fragment = new Lyca_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 59) {
                    fragment = new Abee_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 60) {
                    fragment = new Radio_Mastana_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 61) {
                    fragment = new Radio_90_5_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 62) {
                    fragment = new Easy_96_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 63) {
                    fragment = new Brisvaani_AM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 64) {
                    fragment = new Ambur_radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 65) {
                    fragment = new Cricket_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 66) {
                    fragment = new Indian_Link_radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 67) {
                    fragment = new Desi_music_mix_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 68) {
                    fragment = new Radio_Azad_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 69) {
                    fragment = new VDESI_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 70) {
                    fragment = new Fever_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 71) {
                    // Id 71 opens Radio_City_Hindi_Fragment from Radio_Fragment_2, which is not
                    // the Radio_city_Fragment that id 2 opens from Radio_Fragment_1.
                    fragment = new Radio_City_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 72) {
                    fragment = new Radio_Navtarang_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 73) {
                    fragment = new Sunrise_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 74) {
                    fragment = new Radio_Bula_Masti_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 75) {
                    fragment = new Radio_Central_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 76) {
                    fragment = new Desi_Maska_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 77) {
                    fragment = new Pro_Plus_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 78) {
                    fragment = new Radio_Varsha_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 79) {
                    fragment = new Club_Mirchi_hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 80) {
                    fragment = new Radio_RC_Caprice_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 81) {
                    fragment = new Radio_Umang_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 82) {
                    fragment = new Sada_Bahar_Music_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 83) {
                    fragment = new CMR_HD_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 84) {
                    fragment = new RHI_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 85) {
                    fragment = new AIR_Indore_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 86) {
                    fragment = new FM_Rainbow_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 87) {
                    // Id 87 opens Vividh_Bharati_Fragment. Id 91 opens
                    // Vividh_Bharathi_Bhopal_Fragment, whose name is spelled with an extra h, and
                    // both classes come from Radio_Fragment_2.
                    fragment = new Vividh_Bharati_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 88) {
                    fragment = new FM_Gold_Delhi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 89) {
                    fragment = new AIR_Cricket_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 90) {
                    fragment = new AIR_Bhopal_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 91) {
                    fragment = new Vividh_Bharathi_Bhopal_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 92) {
                    fragment = new AIR_News_Fragment();
                    FragmentCode();
                } else if (fl.getId()==93){
                    fragment = new AIR_Jaipur_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 94) {
                    fragment = new AIR_Shimla_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 95) {
                    fragment = new Dil_se_desi_radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 96) {
                    fragment = new Desi_World_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 97) {
                    fragment = new Desi_Networks_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 98) {
                    fragment = new Hits_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 99) {
                    fragment = new Bollywood_Punjabi_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 100) {
                    fragment = new Desi_bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 101) {
                    fragment = new FNF_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 102) {
                    fragment = new Non_Stop_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 103) {
                    fragment = new Diverse_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 104) {
                    fragment = new Bollywood_Gaane_Purane_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 105) {
                    fragment = new Bolly_92_3_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 106) {
                    fragment = new Hot_Now_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 107) {
                    // Id 107 uses a class whose name begins with a lowercase letter,
                    // bollywood_dil_se_Fragment. It is separate from Radio_Dil_Se_Fragment at id
                    // 124.
                    fragment = new bollywood_dil_se_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 108) {
                    fragment = new Evergreen_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 109) {
                    fragment = new _90S_once_again_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 110) {
                    fragment = new Dance_Masti_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 111) {
                    fragment = new Best_of_Indie_Pop_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 112) {
                    fragment = new Bollywood_Instrumentals_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 113) {
                    fragment = new Madhur_Sangeet_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 114) {
                    fragment = new Hits_of_bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 115) {
                    fragment = new Madhur_Awaz_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 116) {
                    fragment = new Bolly_bop_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 117) {
                    fragment = new Sangeet_Mala_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 118) {
                    fragment = new Bollywood_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 119) {
                    fragment = new _2b_Radio_Love_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 120) {
                    fragment = new _2B_Radio_Retro_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 121) {
                    fragment = new Mirchi_Top_20_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 122) {
                    fragment = new Arijit_Singh_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 123) {
                    fragment = new Bollywood_Bio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 124) {
                    // Id 124 opens Radio_Dil_Se_Fragment from Radio_Fragment_3. Its name differs
                    // from Radio_Dil_Fragment at id 51 only by the Se part.
                    fragment = new Radio_Dil_Se_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 125) {
                    fragment = new Bolly_Beatz_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 126) {
                    fragment = new Himal_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 127) {
                    fragment = new India_Beat_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 128) {
                    fragment = new Radio_Pehchaan_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 129) {
                    fragment = new Vahon_fm_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 130) {
                    fragment = new Sitara_FM_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 131) {
                    fragment = new BW_classics_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 132) {
                    fragment = new _60s_forever_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 133) {
                    fragment = new Radio_Taj_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 134) {
                    fragment = new Retro_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 135) {
                    fragment = new Filmy_Mirchi_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 136) {
                    fragment = new Megazone_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 137) {
                    fragment = new SBS_pop_desi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 138) {
                    fragment = new Exclusive_Radio_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 139) {
                    fragment = new Udit_Narayan_Hindi_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 140) {
                    fragment = new Radiocity_ISHQ_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 141) {
                    fragment = new Lata_Mangeshkar_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 142) {
                    // Id 142 opens Radio_Mirchi_Fiji_Fragment, a separate class from
                    // Radio_Mirchi_Fragment at id 0, although both come from Radio_Fragment_2.
                    fragment = new Radio_Mirchi_Fiji_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 143) {
                    fragment = new New_Hits_Of_Bollywood_Fragment();
                    FragmentCode();
                } else if (fl.getId() == 144) {
                    // 144 is the highest id handled. A new station needs an import, a new branch
                    // here for id 145 that assigns fragment and then calls FragmentCode, and a
                    // FavoriteList entry that carries that id.
                    fragment = new Raagam_Fragment();
                    FragmentCode();
                }

            }
        });

    }

    /**
     * The row count is taken straight from the list. An empty list gives zero rows, so
     * onBindViewHolder is never called and no listener is attached.
     */
    @Override
    public int getItemCount() {
        // No null check here, so a null list given to the constructor throws NullPointerException
        // the first time RecyclerView asks for the count.
        return favoriteLists.size();
    }

    /**
     * Shows the fragment picked by the latest tap. It needs both the activity field and the
     * fragment field to have been set by the click listener first. With no earlier tap, activity
     * is null and the first line throws.
     */
    private void FragmentCode(){
        // The support fragment manager of the AppCompatActivity is the manager for the activity's
        // own container view, which is why the replace and the pop both go through it.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The transaction is never added to the back stack, so pressing Back does not undo this
        // replace.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replace removes the fragments currently added to R.id.container and adds the new
        // one. R.id.container must exist in the activity's layout when the transaction runs, or
        // the transaction fails.
        transaction.replace(R.id.container, fragment);
        // This pops the back stack of the support fragment manager, the same manager used for the
        // replace above.
        fragmentManager.popBackStack();
        // popBackStack and commit are both asynchronous and are queued on the same manager in call
        // order. So when the main thread processes the queue, the pop runs before this replace,
        // and with an empty back stack the pop does nothing. commit throws IllegalStateException
        // if the activity has already saved its state.
        transaction.commit();
        // findViewById on the activity searches its whole view tree, so the view with id
        // backforward must exist there, or calling setVisibility on null throws. INVISIBLE hides
        // the view but keeps its space in the layout, unlike GONE.
        activity.findViewById(R.id.backforward).setVisibility(View.INVISIBLE);
    }

    /**
     * A non-static inner class, so each holder keeps a hidden reference to its adapter. It caches
     * the three views that onBindViewHolder fills, so a bind does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTex;
        ImageView img;
        LinearLayout list_item;


        /**
         * Runs once per inflated row. The lookups below assume the row was inflated from
         * grid_layout, which is the only layout onCreateViewHolder uses.
         */
        ViewHolder(@NonNull View view) {

            // super must be called first, and it records the view as itemView, which RecyclerView
            // uses to recycle and position the row.
            super(view);
            // If an id is missing from grid_layout, its field stays null, and onBindViewHolder
            // then throws NullPointerException when it sets the text, loads the image or sets the
            // listener.
            nameTex = view.findViewById(R.id.textView);
            img = view.findViewById(R.id.imageView);
            // The view with id list_item must be a LinearLayout, because the result of
            // findViewById is cast to this field's type, and any other view class throws
            // ClassCastException here.
            list_item = view.findViewById(R.id.list_item);
        }
    }
}
