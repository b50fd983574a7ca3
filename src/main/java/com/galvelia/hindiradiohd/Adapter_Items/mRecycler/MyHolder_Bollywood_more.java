/*
 * Turns a tap on one row of a RecyclerView list into swapping a matching fragment into the hosting
 * activity's R.id.container, instead of opening a new activity. onClick takes the hosting
 * AppCompatActivity from the tapped view, picks one of 48 fragment classes by adapter position and
 * stores both in fields. FragmentCode then reads those fields to run the replace transaction and
 * reveal the R.id.backforward view. Each case pairs with the same position in MyHolder_Bollywood,
 * using the class of the same name plus _Fragment.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.Bollywood_Punjabi_Radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_Networks_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_World_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Dil_se_desi_radio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Hits_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Lata_Mangeshkar_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Arijit_Singh_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.BW_classics_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Best_of_Indie_Pop_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_92_3_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_Beatz_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_bop_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Bio_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Gaane_Purane_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Instrumentals_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Dance_Masti_Fragment;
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
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Dil_Se_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Pehchaan_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_Taj_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radiocity_ISHQ_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Retro_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.SBS_pop_desi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sangeet_Mala_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sitara_FM_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Udit_Narayan_Hindi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Vahon_fm_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2B_Radio_Retro_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2b_Radio_Love_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._60s_forever_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3._90S_once_again_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_3.bollywood_dil_se_Fragment;

/**
 * Unlike MyHolder_Bollywood it takes no Context and has no tap guard, so every tap, however quick,
 * runs a new transaction, and each accepted tap creates a fresh fragment instance.
 */
public class MyHolder_Bollywood_more extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Looked up once in the constructor; null if the row layout lacks R.id.textView or
     * R.id.imageView.
     */
    TextView nameTex;
    ImageView img;
    /**
     * Fragment chosen by the latest tap; it is written in onClick just before FragmentCode reads
     * it, so FragmentCode must not run before a case has set it.
     */
    private Fragment fr;
    /**
     * Taken from the tapped view on every click rather than at construction, so the cast in
     * onClick throws ClassCastException if the view's context is not itself an AppCompatActivity,
     * for example a ContextWrapper around one.
     */
    private AppCompatActivity activity;

    /**
     * The holder registers itself as the click listener for the whole row view, so onClick runs
     * for taps anywhere on it.
     */
    MyHolder_Bollywood_more(View itemView) {
        super(itemView);
        nameTex = itemView.findViewById(R.id.textView);
        img = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Set before the switch because FragmentCode uses it for both fragment managers and for
        // the findViewById lookup.
        activity = (AppCompatActivity) view.getContext();

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout pass is pending;
        // that and any value above 47 reach default. Each case builds its fragment and then calls
        // FragmentCode, so a case added without that call would select a fragment and never show
        // it.
        switch (getAdapterPosition()) {
            case 0:
                fr = new New_Hits_Of_Bollywood_Fragment();
                FragmentCode();
                break;
            case 1:
                fr = new Desi_World_Fragment();
                FragmentCode();
                break;
            case 2:
                fr = new Lata_Mangeshkar_Fragment();
                FragmentCode();
                break;
            case 3:
                fr = new Hits_Bollywood_Fragment();
                FragmentCode();
                break;
            case 4:
                fr = new Bollywood_Punjabi_Radio_Fragment();
                FragmentCode();
                break;
            case 5:
                fr = new Desi_bollywood_Fragment();
                FragmentCode();
                break;
            case 6:
                fr = new FNF_FM_Fragment();
                FragmentCode();
                break;
            case 7:
                fr = new Non_Stop_Hindi_Fragment();
                FragmentCode();
                break;
            case 8:
                fr = new Diverse_FM_Fragment();
                FragmentCode();
                break;
            case 9:
                fr = new Bollywood_Gaane_Purane_Fragment();
                FragmentCode();
                break;
            case 10:
                fr = new Bolly_92_3_FM_Fragment();
                FragmentCode();
                break;
            case 11:
                fr = new Hot_Now_Bollywood_Fragment();
                FragmentCode();
                break;
            case 12:
                fr = new bollywood_dil_se_Fragment();
                FragmentCode();
                break;
            case 13:
                fr = new Evergreen_Bollywood_Fragment();
                FragmentCode();
                break;
            case 14:
                fr = new _90S_once_again_Fragment();
                FragmentCode();
                break;
            case 15:
                fr = new Dance_Masti_Fragment();
                FragmentCode();
                break;
            case 16:
                fr = new Best_of_Indie_Pop_Fragment();
                FragmentCode();
                break;
            case 17:
                fr = new Bollywood_Instrumentals_Fragment();
                FragmentCode();
                break;
            case 18:
                fr = new Madhur_Sangeet_Fragment();
                FragmentCode();
                break;
            case 19:
                fr = new Hits_of_bollywood_Fragment();
                FragmentCode();
                break;
            case 20:
                fr = new Madhur_Awaz_Fragment();
                FragmentCode();
                break;
            case 21:
                fr = new Bolly_bop_Hindi_Fragment();
                FragmentCode();
                break;
            case 22:
                fr = new Sangeet_Mala_Fragment();
                FragmentCode();
                break;
            case 23:
                fr = new Bollywood_FM_Fragment();
                FragmentCode();
                break;
            case 24:
                fr = new _2b_Radio_Love_Fragment();
                FragmentCode();
                break;
            case 25:
                fr = new _2B_Radio_Retro_Fragment();
                FragmentCode();
                break;
            case 26:
                fr = new Mirchi_Top_20_Bollywood_Fragment();
                FragmentCode();
                break;
            case 27:
                fr = new Arijit_Singh_Fragment();
                FragmentCode();
                break;
            case 28:
                fr = new Bollywood_Bio_Fragment();
                FragmentCode();
                break;
            case 29:
                fr = new Radio_Dil_Se_Fragment();
                FragmentCode();
                break;
            case 30:
                fr = new Bolly_Beatz_Fragment();
                FragmentCode();
                break;
            case 31:
                fr = new Himal_Radio_Fragment();
                FragmentCode();
                break;
            case 32:
                fr = new India_Beat_Fragment();
                FragmentCode();
                break;
            case 33:
                fr = new Radio_Pehchaan_Fragment();
                FragmentCode();
                break;
            case 34:
                fr = new Vahon_fm_Fragment();
                FragmentCode();
                break;
            case 35:
                fr = new Sitara_FM_Fragment();
                FragmentCode();
                break;
            case 36:
                fr = new BW_classics_Fragment();
                FragmentCode();
                break;
            case 37:
                fr = new _60s_forever_Fragment();
                FragmentCode();
                break;
            case 38:
                fr = new Radio_Taj_Fragment();
                FragmentCode();
                break;
            case 39:
                fr = new Retro_Bollywood_Fragment();
                FragmentCode();
                break;
            case 40:
                fr = new Filmy_Mirchi_Bollywood_Fragment();
                FragmentCode();
                break;
            case 41:
                fr = new Megazone_Bollywood_Fragment();
                FragmentCode();
                break;
            case 42:
                fr = new SBS_pop_desi_Fragment();
                FragmentCode();
                break;
            case 43:
                fr = new Exclusive_Radio_Fragment();
                FragmentCode();
                break;
            case 44:
                fr = new Udit_Narayan_Hindi_Fragment();
                FragmentCode();
                break;
            case 45:
                fr = new Radiocity_ISHQ_Fragment();
                FragmentCode();
                break;
            case 46:
                fr = new Desi_Networks_Fragment();
                FragmentCode();
                break;
            case 47:
                fr = new Dil_se_desi_radio_Fragment();
                FragmentCode();
                break;
            // Unmatched positions leave the screen unchanged: fr keeps any earlier fragment,
            // FragmentCode is not called, and R.id.backforward is not touched.
            default:
                break;
        }

    }

    /**
     * Shows fr in the activity's R.id.container through the support FragmentManager, then makes
     * R.id.backforward visible; both ids must exist in the activity's layout, or the transaction
     * fails when it executes and findViewById returns null, causing a NullPointerException on
     * setVisibility.
     */
    private void FragmentCode() {

        // A new transaction is started on each call because a transaction cannot be reused once
        // committed.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragments sit in R.id.container and adds fr; without
        // addToBackStack the swap itself is not recorded, so Back does not undo it.
        ft.replace(R.id.container, fr);
        // getFragmentManager returns the platform android.app fragment manager, which is separate
        // from the support manager used above, so only that manager's back stack is popped;
        // popBackStack is asynchronous and does nothing when the stack is empty.
        activity.getFragmentManager().popBackStack();
        // commit is asynchronous, so the replace runs on a later main-thread pass; committing
        // after the activity has saved its state throws IllegalStateException.
        ft.commit();
        // Runs at once, before the committed replace has executed, so the view becomes visible
        // slightly ahead of the new fragment.
        activity.findViewById(R.id.backforward).setVisibility(View.VISIBLE);

    }
}
