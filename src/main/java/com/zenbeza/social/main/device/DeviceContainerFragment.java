/*
 * Picks the child screen for the device area from the default Bluetooth device, and makes that
 * choice again each time the fragment resumes. onCreateView keeps one inflated layout for the
 * fragment's lifetime. onResume puts the chosen child into device_child_fragment with a replace
 * transaction. The sport child is built once and reused, while the watch child is rebuilt on every
 * resume.
 */
package com.zenbeza.social.main.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.fragment.SportMainFragmentNew;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.watch.fragment.MainWatchFragment;

/**
 * 装载表带，手环等Fragment的Container类
 * 
 */
public class DeviceContainerFragment extends BaseFragment{

	private String TAG = DeviceContainerFragment.class.getSimpleName();
	private View mContentView;

	private SportMainFragmentNew sportMainFragment;
	private MainWatchFragment mainWatchFragment;
	
	private Fragment mCurrentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only once; later calls return the same cached view.
		if(mContentView == null){
			mContentView  = inflater.inflate(R.layout.fragment_device_container, null, false);
		}
		
		// A View can have only one parent, so the cached view is taken out of its old container
		// first; adding it again while it still has a parent would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if(parent != null){
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Lug.i("zheng", "onResume: sportMainFragment: " + (sportMainFragment == null ? null : sportMainFragment));
			MobclickAgent.onPageStart(TAG);
			
			DeviceBean deviceBean = BlueToothUtil.getInstance(getActivity().getApplication()).getDefaultDevice();
			// no device or device type 1 uses the sport fragment, type 2 uses a fresh watch fragment
			if(deviceBean != null && deviceBean.getType() != DeviceBean.BAND){
				if(deviceBean.getType() == DeviceBean.WATCH){
					mCurrentFragment = null;
					if(mainWatchFragment != null){
						// The old watch instance is removed before a new one is made, so each
						// resume shows a freshly built watch screen.
						getChildFragmentManager().beginTransaction().remove(mainWatchFragment).commitAllowingStateLoss();
					}
					mainWatchFragment = new MainWatchFragment();
					mCurrentFragment = mainWatchFragment;
				}
			}else{
				if(sportMainFragment == null){
					sportMainFragment = new SportMainFragmentNew();
				}
				mCurrentFragment = sportMainFragment;
			}
		
		if(mCurrentFragment != null){
			// commitAllowingStateLoss lets the swap run even after state was saved, at the cost
			// that this transaction may not be restored.
			getChildFragmentManager().beginTransaction().replace(R.id.device_child_fragment, mCurrentFragment).commitAllowingStateLoss();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Lug.i("zheng", "DeviceContainerFragment onDestroy: " + this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Lug.i("zheng", "DeviceContainerFragment onDetach: " + this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
