/*
 * Hosts the main screen's center area. It inflates the layout with the city, tips and other
 * buttons plus an update marker, and once the activity exists it puts a MapFragment into the
 * fragment_center container. The city and other buttons ask the hosting MainActivity to open its
 * left or right panel. The tips button swaps the container's content for a TipsFragment with a
 * fade. Views are found in onCreateView and wired in onActivityCreated, so listeners exist only
 * after both have run, and the host must be a MainActivity for the click casts to succeed.
 */
package com.fenreno.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenreno.ui.tips.TipsFragment;
import com.fenreno.ui.welcome.WelcomeActivity;
import com.fenreno.xiehouit.R;

/**
 * 主界面的Fragment,包含了其中的地图模块
 **/
public class CenterFragment extends Fragment{
	/**
	 * Hidden unless init finds a newer version than the installed one.
	 */
	public ImageView updateImageView;
	private FragmentActivity mActivity;
	private Button citysBt, tipsBt;
	private FrameLayout otherBt;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_center, null);
		citysBt = (Button)mView.findViewById(R.id.button_city);
		tipsBt = (Button)mView.findViewById(R.id.button_tips);
		otherBt = (FrameLayout)mView.findViewById(R.id.button_other);
		updateImageView = (ImageView)mView.findViewById(R.id.update_imageview);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		MainActivity.netException();
		mActivity  = getActivity();
		FragmentTransaction t = mActivity.getSupportFragmentManager().beginTransaction();
		Fragment mapFragment = new MapFragment();
		// Each run of init commits a fresh MapFragment, replacing any fragment already in the
		// container.
		t.replace(R.id.fragment_center, mapFragment);
		t.commit();

		citysBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showLeft();
				
			}
		});
		
		otherBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showRight();
				
			}
		});
		
		tipsBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new transaction is begun per click because a committed transaction cannot be
				// reused.
				FragmentTransaction t = mActivity.getSupportFragmentManager().beginTransaction();
				Fragment tipsFragment = new TipsFragment();
				t.replace(R.id.fragment_center, tipsFragment);
				t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				t.commit();
			}
		});
		// Example: versionOld 3 and versionUpdate 4 make the marker visible, while equal values
		// leave it at its layout visibility.
		if( WelcomeActivity.versionOld < WelcomeActivity.versionUpdate ){
			updateImageView.setVisibility(View.VISIBLE);
		}
	}

}
