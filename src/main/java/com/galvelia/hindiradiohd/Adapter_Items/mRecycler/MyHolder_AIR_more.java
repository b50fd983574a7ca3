/*
 * Row holder for a list of 11 stations that shows the chosen station inside the current screen
 * instead of starting a new activity. A tap stores the hosting activity and a new fragment for the
 * row's position in fields. FragmentCode then swaps that fragment into R.id.container and makes
 * the R.id.backforward view visible. Positions outside 0 to 10 do nothing. Unlike the other two
 * holders, it takes no context and has no tap delay.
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
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Indore_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Jaipur_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_News_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Shimla_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Gold_Delhi_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Rainbow_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_1.Raagam_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Bhopal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Cricket_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharathi_Bhopal_Fragment;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;

public class MyHolder_AIR_more extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView nameTex;
    ImageView img;
    /**
     * fr and activity carry state from onClick into FragmentCode, which reads both, so both must
     * be set before it runs. Each accepted tap overwrites them.
     */
    private Fragment fr;
    private AppCompatActivity activity;

    MyHolder_AIR_more(View itemView) {
        super(itemView);
        nameTex = itemView.findViewById(R.id.textView);
        img = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The host is taken from the clicked view at tap time. That context must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        activity = (AppCompatActivity) v.getContext();

        // Each case creates a fresh fragment instance, so tapping the same row again starts a new
        // one. There is no default case, so NO_POSITION (-1) or a position past 10 leaves fr as it
        // was and the screen unchanged.
        switch (getAdapterPosition()) {
            case 0:
                fr = new AIR_Indore_Fragment();
                FragmentCode();
                break;
            case 1:
                fr = new FM_Rainbow_Fragment();
                FragmentCode();
                break;
            case 2:
                fr = new Vividh_Bharati_Fragment();
                FragmentCode();
                break;
            case 3:
                fr = new FM_Gold_Delhi_Fragment();
                FragmentCode();
                break;
            case 4:
                fr = new AIR_Cricket_Fragment();
                FragmentCode();
                break;
            case 5:
                fr = new AIR_Bhopal_Fragment();
                FragmentCode();
                break;
            case 6:
                fr = new Vividh_Bharathi_Bhopal_Fragment();
                FragmentCode();
                break;
            case 7:
                fr = new AIR_News_Fragment();
                FragmentCode();
                break;
            case 8:
                fr = new AIR_Jaipur_Fragment();
                FragmentCode();
                break;
            case 9:
                fr = new AIR_Shimla_Fragment();
                FragmentCode();
                break;
            case 10:
                fr = new Raagam_Fragment();
                FragmentCode();
                break;

        }
    }

    /**
     * Replaces whatever sits in R.id.container with fr through the support fragment manager. It
     * never calls addToBackStack, so this transaction is not added to the back stack.
     */
    private void FragmentCode() {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fr);
        // Pops the back stack of the platform fragment manager returned by getFragmentManager.
        // That manager is separate from the support manager that runs this transaction.
        activity.getFragmentManager().popBackStack();
        fragmentTransaction.commit();
        // Shows the backforward view in the activity's layout. Nothing here hides it again, so it
        // stays visible after the first handled tap.
        activity.findViewById(R.id.backforward).setVisibility(View.VISIBLE);
    }
}
