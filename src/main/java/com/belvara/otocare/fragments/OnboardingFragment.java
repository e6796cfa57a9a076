/*
 * Displays one onboarding picture chosen by its second string argument, "1" through "4". It can
 * forward a URI to a host activity that implements the nested listener interface. newInstance
 * writes both arguments to fields and to the arguments bundle. They are read back from the bundle
 * once the activity is created, so a recreated fragment still shows its picture.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;

public class OnboardingFragment extends YFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Typeface typefaceVAGBold;

    @UI
    ImageView ivPhoto;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public OnboardingFragment() {};

    /**
     * The parameters are kept in fields and in the arguments bundle.
     */
    public static OnboardingFragment newInstance(String param1, String param2) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();

        fragment.mParam1 = param1;
        fragment.mParam2 = param2;
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void MAIN(boolean useActivity, int layout) {
        // Always uses the onboarding layout with false, ignoring the values passed in.
        super.MAIN(false, R.layout.fragment_onboarding);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The comparison ignores case; null or any value other than "1" to "4" leaves the image as
        // the layout defines it.
        if (mParam2 != null) {
            if (mParam2.equalsIgnoreCase("1")) {
                ivPhoto.setImageResource(R.drawable.new_onboarding_1);
            }
            else if (mParam2.equalsIgnoreCase("2")) {
                ivPhoto.setImageResource(R.drawable.new_onboarding_2);
            }
            else if (mParam2.equalsIgnoreCase("3")) {
                ivPhoto.setImageResource(R.drawable.new_onboarding_3);
            }
            else if (mParam2.equalsIgnoreCase("4")) {
                ivPhoto.setImageResource(R.drawable.new_onboarding_4);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when the host does not implement the interface, or after detach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
