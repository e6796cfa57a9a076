/*
 * Extends the maps SupportMapFragment in two ways: its view is wrapped in an
 * XOOMSupportMapFragmentLayout that reports touches, and a map control found by id is replaced by
 * a row of three custom buttons. onCreateView locates that control. A one-shot pre-draw listener
 * then hides it, records its measured size and calls LoadButton to build the row at that size.
 * setMarker stores the selected marker and, once the buttons exist, shows or hides the navigation
 * and call buttons, pulling place details through the GetGooglePlaceDetail listener. Clicks
 * forward to the hidden control, open navigation to the marker, or hand the phone number to the
 * iRun1 listener.
 */
package com.belvara.xoom.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.models.PlaceDetails;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Map fragment that hides the built-in my-location button and adds its own
 * row of location, navigation and call buttons.
 */
public class XOOMSupportMapFragment extends SupportMapFragment
{
	private ViewGroup parentView;
	private ViewTreeObserver.OnPreDrawListener  locationPreDrawListener;
	private ImageView ivLocation, ivLocationBase,ivPhone,ivTurnByTurn;
	private View rootView;
	private Marker currentMarker=null;
	private XOOMSupportMapFragmentLayout mapFragmentLayout;
	private int finalHeight;
	private int finalWidth;
	private Context context;
	private PlaceDetails details =null;
	private boolean isControlLoaded=false;
	private Interfaces.GetGooglePlaceDetail getDetail=null;
	private Interfaces.iRun1  run1=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		context = inflater.getContext();
		// Both ids are looked up as views inside the map's own view tree: the first locates the
		// map view whose parent holds the controls, the second the control that gets hidden.
		int location = Integer.parseInt("1");
		int my_location = Integer.parseInt("2");
		// If no view has the first id, the root's first child is used as the parent, which assumes
		// the root returned by the map fragment is a FrameLayout.
		if (rootView.findViewById(location) != null)
		{
			View mapView = rootView.findViewById(location);
			parentView = (ViewGroup)mapView.getParent();
		}
		else
			parentView = (ViewGroup)((FrameLayout)rootView).getChildAt(0);
		ivLocationBase = parentView.findViewById(my_location);

		// When the control is absent, no listener is added, so LoadButton never runs,
		// isControlLoaded stays false and setMarker only records the marker.
		if (ivLocationBase != null)
		{
			// hide the built-in button once its size is known and use that size for the custom buttons
			locationPreDrawListener = () ->
			{
				// Runs on the first pre-draw, when the control has been measured. It removes
				// itself so the buttons are built only once, and returning true lets that frame
				// draw.
				ivLocationBase.setVisibility(View.GONE);
				ivLocationBase.getViewTreeObserver().removeOnPreDrawListener(locationPreDrawListener);
				finalHeight = ivLocationBase.getMeasuredHeight();
				finalWidth = ivLocationBase.getMeasuredWidth();
				LoadButton();
				return true;
			};
			ivLocationBase.getViewTreeObserver().addOnPreDrawListener(locationPreDrawListener);
		}
		// onCreateView returns this wrapper, so setOnDragListener works only after onCreateView
		// has run; before that, the field is null.
		mapFragmentLayout = new XOOMSupportMapFragmentLayout(getActivity());
	    mapFragmentLayout.addView(rootView);
	    return mapFragmentLayout;
	}
	@Override 
	public View getView()
	{
		// Returns the map's own view rather than the wrapper that onCreateView returned, so
		// callers of getView never see the touch-reporting layout.
		return rootView;
	}
    private void LoadButton()
    {
		// Padding is a fifth of the measured control height on each side. For example, a 120 px
		// control gives 24 px, keeping the icons inset by the same ratio at any size.
		int padding = finalHeight / 5;
		ivLocation = new ImageView(context);
		ivLocation.setImageResource(R.drawable.ic_location);
		ivLocation.setClickable(true);
		ivLocation.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLocation.setBackground(getResources().getDrawable(R.drawable.mapbutton_state));
		ivLocation.setPadding(padding, padding, padding, padding);
		ivLocation.setOnClickListener(view ->
		{
			// Clicking forwards to the hidden built-in control so the map's own handling for it
			// still runs.
			if(ivLocationBase!=null)
				ivLocationBase.callOnClick();
		});

        ivTurnByTurn = new ImageView(context);
        ivTurnByTurn.setImageResource(R.drawable.ic_split);
        ivTurnByTurn.setClickable(true);
        ivTurnByTurn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivTurnByTurn.setBackground(getResources().getDrawable(R.drawable.mapbutton_state));
		ivTurnByTurn.setPadding(padding, padding, padding, padding);
		ivTurnByTurn.setOnClickListener(view -> OnClickTurnByTurn());	
		
		ivPhone = new ImageView(context);
		ivPhone.setImageResource(R.drawable.ic_phone);
		ivPhone.setClickable(true);
		ivPhone.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivPhone.setBackground(getResources().getDrawable(R.drawable.mapbutton_state));
		ivPhone.setPadding(padding, padding, padding, padding);		
		ivPhone.setOnClickListener(view -> OnClickCall());		
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Added before its params are read, because addView gives it parameters generated by
		// parentView; the cast below needs parentView to be a RelativeLayout.
		parentView.addView(linearLayout);
		RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
		linearParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		linearParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Pins the row to the bottom-right corner with 30 raw-pixel margins on the right and
		// bottom.
		linearParam.setMargins(0, 0, 30, 30);
		
		linearLayout.addView(ivLocation);
		linearLayout.addView(ivTurnByTurn);
		linearLayout.addView(ivPhone);
		
		// Params are read after the addView calls because the LinearLayout assigns
		// LinearLayout.LayoutParams only then; each button takes the control's measured width and
		// height.
		LinearLayout.LayoutParams locationParam = (LinearLayout.LayoutParams)ivLocation.getLayoutParams();
		locationParam.height=finalHeight;
		locationParam.width= finalWidth;
		
		LinearLayout.LayoutParams turnParam = (LinearLayout.LayoutParams)ivTurnByTurn.getLayoutParams();
		turnParam.height= finalHeight;
		turnParam.width=finalWidth;

		LinearLayout.LayoutParams phoneParam = (LinearLayout.LayoutParams)ivPhone.getLayoutParams();
		phoneParam.height= finalHeight;
		phoneParam.width=finalWidth;
		
		// Replays any marker set before the buttons existed, so their visibility matches it.
		isControlLoaded=true;		
		setMarker(currentMarker);
	}	
	public void setListenerPlaceDetail(Interfaces.GetGooglePlaceDetail  getDetail)
	{	
		this.getDetail=getDetail;
	}	
	public void setListenerCall(Interfaces.iRun1  run1)
	{	
		this.run1=run1;
	}
	public void setOnDragListener(XOOMSupportMapFragmentLayout.OnDragListener  onDragListener)
	{
		mapFragmentLayout.setOnDragListener(onDragListener);
	}		
	private void OnClickTurnByTurn()
	{		
	    if(currentMarker!=null )
	    {
	    	LatLng latLng=currentMarker.getPosition();
			// For a marker at 40.5, -3.7 the URI is google.navigation:q=40.5,-3.7, and setPackage
			// limits the intent to the Google Maps app.
			Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
	    }			
	}	
	private void OnClickCall()
	{	
		// Uses the details fetched by the last setMarker; only a non-empty number is handed to the
		// iRun1 listener, which decides what to do with it.
		if(details!=null)
		{
			if(run1!=null)
			{	
				if(!details.phoneNumber.equals(""))				
					run1.run(details.phoneNumber);				
			}			
		}			
	}	
	public boolean setMarker(Marker marker)
	{ 
		boolean result=true;		
		currentMarker=marker;
		if(isControlLoaded)
		{
			// The call button is hidden first and shown again only when the detail listener
			// returns details with a non-empty phone number; getDetail.run is called synchronously
			// for each non-null marker.
			ivPhone.setVisibility(View.GONE);
			if(marker==null) 
			{	
				ivTurnByTurn.setVisibility(View.GONE);				
			}	
			else
			{
				ivTurnByTurn.setVisibility(View.VISIBLE);					
				marker.showInfoWindow();
				if(getDetail!=null)
				{
					details=getDetail.run(marker.getPosition()); 
					if(details!=null)
					{
						if(!details.phoneNumber.equals(""))
							ivPhone.setVisibility(View.VISIBLE);
					}
				}				
			} 	
		}
		return result;
	}
}
