package com.zenbeza.social.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

	/** Implemented by the activity that holds the fragment, to hear which item was chosen. */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(int position);
	}
}
