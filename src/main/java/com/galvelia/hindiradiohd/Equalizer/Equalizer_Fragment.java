/*
 * Builder packs an accent colour and an audio session id into the fragment's argument bundle, and
 * onCreateView reads them back. It attaches an enabled Equalizer to that session, then builds a
 * scrolling column with a frequency label and a seek bar for each band. The equalizer field is
 * shared by onCreateView, every band's listener and onDestroyView, which releases it. A new
 * Equalizer is created each time the view is recreated.
 */
package com.galvelia.hindiradiohd.Equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Equalizer panel for one audio session: one seek bar per band, in the accent colour, that sets
 * that band's level.
 */
public class Equalizer_Fragment extends Fragment {
    private static final String ACCENT_COLOR = "accentColor";
    private static final String AUDIO_SESSION_ID = "audioSessionId";
    private Equalizer equalizer;

    public Equalizer_Fragment() {
        // Required empty public constructor
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when the fragment came from Builder.build(). Made through the empty
        // constructor, getArguments() returns null here.
        int accentColor = getArguments().getInt(ACCENT_COLOR);
        // Priority 0 is the normal effect priority. If setAudioSessionId was never called, the
        // session id read here is 0.
        equalizer = new Equalizer(0, getArguments().getInt(AUDIO_SESSION_ID));
        equalizer.setEnabled(true);
        // Band levels are in millibels between the two ends of the level range; a seek bar counts
        // from 0, so its progress is the level minus the lowest level.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        LinearLayout bands = new LinearLayout(getActivity());
        bands.setOrientation(LinearLayout.VERTICAL);
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            // The anonymous listener can only capture an effectively final variable, so the
            // changing loop index is copied into band.
            final short band = i;
            TextView frequency = new TextView(getActivity());
            frequency.setTextColor(Color.WHITE);
            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz with integer
            // truncation. For example, 60000 gives "60 Hz".
            frequency.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            bands.addView(frequency);
            SeekBar level = new SeekBar(getActivity());
            // Example: with a level range of -1500..1500 mB the bar's max is 3000. A current level
            // of 0 mB then shows as progress 1500.
            level.setMax(maxLevel - minLevel);
            level.setProgress(equalizer.getBandLevel(band) - minLevel);
            level.setProgressTintList(ColorStateList.valueOf(accentColor));
            level.setThumbTintList(ColorStateList.valueOf(accentColor));
            // The listener is attached after the initial setProgress, so filling in the current
            // level does not write it back to the equalizer.
            level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The seek bar position is turned back into millibels. With min -1500,
                    // progress 1500 sets 0 mB and progress 0 sets -1500 mB. The level is applied
                    // whether or not the user made the change.
                    equalizer.setBandLevel(band, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(level);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(bands);
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the native effect that this view created. A later onCreateView makes a new
        // Equalizer instead of reusing this one.
        equalizer.release();
    }

    public static class Builder {
        private int accentColor;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        /**
         * Any value that was never set goes in as 0. Each call returns a new fragment with its own
         * argument bundle.
         */
        public Equalizer_Fragment build() {
            Equalizer_Fragment fragment = new Equalizer_Fragment();
            Bundle args = new Bundle();
            args.putInt(ACCENT_COLOR, accentColor);
            args.putInt(AUDIO_SESSION_ID, audioSessionId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
