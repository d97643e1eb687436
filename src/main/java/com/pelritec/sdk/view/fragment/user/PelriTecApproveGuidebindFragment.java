/*
 * Shows a guide dialog with a fixed title that sends the user to account binding. Tapping the
 * image opens the guest-bind dialog when the shared current user is a trial account, and the
 * regular bind dialog otherwise. Both are shared instances shown through the activity's fragment
 * manager with their class name as tag, and this dialog is not dismissed when either opens. The
 * back image only dismisses this dialog.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SdkConfig;

public class PelriTecApproveGuidebindFragment extends BaseFragment {
	
	/**
	 * Holder idiom: the single instance is built when the holder class is first initialised, on
	 * the first getInstance call, and is returned to every caller.
	 */
	public static class GuidebindFragmentHolder {
		public static final PelriTecApproveGuidebindFragment instance = new PelriTecApproveGuidebindFragment();
		
		public static PelriTecApproveGuidebindFragment getInstance() {
			return instance;
		}
	}
	
	public static PelriTecApproveGuidebindFragment getInstance() {
		return GuidebindFragmentHolder.getInstance();
	}
	
	public Activity activity;
	public ImageView backButton;
	public TextView titleView;
	public ImageView bindImage;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activity = getActivity();
		final View rootView = inflater.inflate(ResourceUtil
				.getLayoutId(getActivity(), "cx_fragment_guide_bind"), container, false);
		
		bindViews(rootView);
		
		return rootView;
	}
	
	public final void bindViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "cx_guide_bind_back"));
		titleView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "cx_guide_bind_type"));
		bindImage = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "cx_guide_bind_img"));
		
		bindEvents();
	}
	
	public final void bindEvents() {
		titleView.setText("实名认证");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		bindImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trial check is made at tap time, so it uses whatever SdkConfig.userInfo
				// holds at that moment, not when this dialog was opened.
				if (SdkConfig.userInfo.isTrial()) {
					PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecGuestBindFragment");
				} else {
					PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecBindFragment");
				}
				
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
