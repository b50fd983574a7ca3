/*
 * Runs a sleep countdown that ends the app when it reaches zero. The single set button toggles
 * between starting and cancelling: isStart tracks which mode it is in, while isStop is a flag each
 * tick reads so the timer can cancel itself. Starting fills blank fields, parses minutes and
 * seconds, rejects over 999 minutes or a zero total, and otherwise builds a CountDownTimer that
 * writes two-digit minutes and seconds to the timer views each second. onFinish re-enables the
 * inputs and calls App_Refresh_Finish.finishApp with the hosting activity.
 */
package com.galvelia.hindiradiohd;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class Timer_Fragment extends Fragment {
	public Timer_Fragment(){
		// Required empty public constructor
	}

	EditText mntInput;
	TextView sndInput;
	LinearLayout editTime,countdowm;
	TextView set;
	/**
	 * isStart is set on each start press and cleared on cancel or rejection; isStop is set false
	 * before each start and true on cancel or destroy.
	 */
	private  Boolean isStart=false,isStop=false;
	private CountDownTimer countDownTimer;
	TextView mntTimerView,sndTimerView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.timer_fragment, container, false);

		 set =view.findViewById(R.id.set);
		 mntTimerView = view.findViewById(R.id.mntTimerView);
		 sndTimerView =view.findViewById(R.id.sndTimerView);
		 mntInput = view.findViewById(R.id.mntInput);
		 sndInput =view.findViewById(R.id.sndInput);
		 editTime = view.findViewById(R.id.editTime);
		 countdowm = view.findViewById(R.id.countdowm);
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start path: the button text switches to the cancel label and the inputs are
				// locked before the values are checked, so each rejection branch below has to undo
				// these steps.
				if(!isStart){
					isStart=true;
					set.setText(getString(R.string.time_cancel));
					countdowm.setVisibility(View.VISIBLE);
					mntInput.setEnabled(false);
					sndInput.setEnabled(false);
					// Any previous timer is cancelled first so two countdowns do not write to the
					// same views.
					if(countDownTimer!=null){
						countDownTimer.cancel();
					}
					isStop=false;
					// Fill empty inputs with the default time so they can be parsed
					if(mntInput.length()==0 || sndInput.length()==0){
						if(mntInput.length()!=0 && sndInput.length()==0){
							sndInput.setText(getString(R.string.text_time));
						}else if(mntInput.length()==0 && sndInput.length()!=0){
							mntInput.setText(getString(R.string.text_time));
						}else{
							sndInput.setText(getString(R.string.text_time));
							mntInput.setText(getString(R.string.text_time));
						}
					}
					String mnt=mntInput.getText().toString();
					String snd=sndInput.getText().toString();
					// parseInt throws NumberFormatException on text that is not a plain integer;
					// the blank fields were filled above so empty text does not reach it.
					int mnt1=Integer.parseInt(mnt);
					int snd1=Integer.parseInt(snd);
					// Example: 2 minutes and 30 seconds give 2*60+30 = 150 seconds.
					int mntInSec=mnt1*60;
					int timer=mntInSec+snd1;
					// Over 999 minutes the form is reset silently, with no toast, and the seconds
					// field is overwritten while the minutes field keeps its text.
					if(mnt1 > 999) {

						isStart=false;
						set.setText(getString(R.string.time_set));
						countdowm.setVisibility(View.GONE);
						mntInput.setEnabled(true);
						sndInput.setEnabled(true);
						sndInput.setText(getString(R.string.text_time));
						mntTimerView.setText(getString(R.string.text_time));
						sndTimerView.setText(getString(R.string.text_time));

					}else if(timer==0){
						isStart=false;
						set.setText(getString(R.string.time_set));
						countdowm.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"Please enter some value", Toast.LENGTH_SHORT).show();
						mntInput.setEnabled(true);
						sndInput.setEnabled(true);
					}else{

						int timerInMSec=timer*1000;
						// The extra 100 ms keeps the first tick just above a whole second, so 150
						// s starts as 150100 ms and shows 02:30 rather than 02:29.
						countDownTimer=new CountDownTimer(100+timerInMSec, 1000) {

							public void onTick(long millisUntilFinished) {
								// The stop flag is only checked once per second, so a stop raised
								// at destroy takes effect on the next tick.
								if (isStop) {
									cancel();
								}else{
									int seconds = (int) millisUntilFinished / 1000;
									int minutes = seconds / 60;
									seconds = seconds % 60;
									String min,sec;
									// A leading zero pads values under 10, so 5 minutes 7 seconds
									// shows as 05 and 07.
									if(minutes<10){
										min ="0";
									}else{
										min ="";
									}
									if(seconds<10){
										sec =("0");
									}else{
										sec =("");
									}
									mntTimerView.setText(min+String.valueOf(minutes));
									sndTimerView.setText(sec+String.valueOf(seconds));


								}
							}

							public  void onFinish() {
								Toast.makeText(getActivity(),"Hindi Radio Countdown Time Finished", Toast.LENGTH_SHORT).show();
								mntInput.setEnabled(true);
								sndInput.setEnabled(true);
								sndInput.setText(getString(R.string.text_time));
								mntTimerView.setText(getString(R.string.text_time));
								sndTimerView.setText(getString(R.string.text_time));

								// The hosting activity is cast to AppCompatActivity, so this
								// fragment must be placed in one.
								App_Refresh_Finish.finishApp((AppCompatActivity) getActivity());

							}

						}.start();
					}
				}else{
					// Cancel path: reset the form, cancel the running countdown and raise
					// isStop.
					isStart=false;
					set.setText(getString(R.string.time_set));
					countdowm.setVisibility(View.INVISIBLE);
					mntInput.setEnabled(true);
					sndInput.setEnabled(true);
					sndInput.setText(getString(R.string.text_time));
					mntTimerView.setText(getString(R.string.text_time));
					sndTimerView.setText(getString(R.string.text_time));
					isStop=true;
					if(countDownTimer!=null){
						countDownTimer.cancel();
					}
					// The fields are parsed again after the reset; with isStop already true, any
					// countdown started below cancels itself on its first tick, which comes right
					// after start, so its onFinish does not run.
					String mnt=mntInput.getText().toString();
					String snd=sndInput.getText().toString();
					int mnt1=Integer.parseInt(mnt);
					int snd1=Integer.parseInt(snd);
					int mntInSec=mnt1*60;
					int timer=mntInSec+snd1;
					if(mnt1 > 999) {


						set.setText(getString(R.string.time_set));
						countdowm.setVisibility(View.GONE);
						mntInput.setEnabled(true);
						sndInput.setEnabled(true);
						sndInput.setText(getString(R.string.text_time));
						mntTimerView.setText(getString(R.string.text_time));
						sndTimerView.setText(getString(R.string.text_time));

					}else if(timer==0){
						set.setText(getString(R.string.time_set));
						Toast.makeText(getActivity(),"Please enter some value", Toast.LENGTH_SHORT).show();
						mntInput.setEnabled(true);
						sndInput.setEnabled(true);
					}else {
						int timerInMSec = timer * 1000;
						countDownTimer = new CountDownTimer(100 + timerInMSec, 1000) {
							public void onTick(long millisUntilFinished) {
								if (isStop) {
									cancel();
								} else {
									int seconds = (int) millisUntilFinished / 1000;
									int minutes = seconds / 60;
									seconds = seconds % 60;
									String min, sec;
									if (minutes < 10) {
										min = "0";
									} else {
										min = "";
									}
									if (seconds < 10) {
										sec = ("0");
									} else {
										sec = ("");
									}
									mntTimerView.setText(min + String.valueOf(minutes));
									sndTimerView.setText(sec + String.valueOf(seconds));

								}
							}

							public void onFinish() {
								Toast.makeText(getActivity(),"Hindi Radio Countdown Time Finished", Toast.LENGTH_SHORT).show();
								mntInput.setEnabled(true);
								sndInput.setEnabled(true);
								sndInput.setText(getString(R.string.text_time));
								mntTimerView.setText(getString(R.string.text_time));
								sndTimerView.setText(getString(R.string.text_time));

								App_Refresh_Finish.finishApp((AppCompatActivity) getActivity());
							}

						}.start();
					}
				}
			}
			
		});
		return  view;
    }
	@Override
	public void onDestroy() {
		// isStart is checked so a fragment that was never started, or was already cancelled,
		// leaves isStop unchanged.
		if(isStart){
			isStop=true;
		}
		super.onDestroy();

	}
}
