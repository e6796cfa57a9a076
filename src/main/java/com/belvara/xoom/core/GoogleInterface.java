/*
 * Offers fluent builders for Google direction, nearby-place and place-detail requests, plus a
 * service registration call, all routed through one GoogleLogic created for the given key. create
 * returns null when the key is not valid. setSupport and setDBInterface configure that shared
 * GoogleLogic and return this for chaining. Each user() builder wraps a request object obtained
 * from GoogleLogic together with a new web service interface. Its setters write straight into that
 * object, and execute hands it over to run.
 */
package com.belvara.xoom.core;

import android.content.Context;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.api.YService;
import com.belvara.xoom.support.ActivitySupport;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;
import com.google.android.gms.maps.model.LatLng;

public class GoogleInterface {

	private XKey xKey;
	private Context context;
	public UserInterface user;
	public ServiceInterface service;
	
	private GoogleLogic logic;

	public class PlaceDetailInterface
	{
		private PlaceDetailInterface(GoogleLogic.PlaceDetail placeDetail)
		{
			this.placeDetail = placeDetail;
		}
		/**
		 * Package-private field written by every setter. Each setter mutates it and returns this,
		 * so a value set later overwrites an earlier one.
		 */
		GoogleLogic.PlaceDetail placeDetail = null;
		public PlaceDetailInterface setPlaceId(String placeIid)
		{
			placeDetail.placeId = placeIid;
			return this;
		}
		public PlaceDetailInterface setKey(String googleMapKey)
		{
			placeDetail.key = googleMapKey;
			return this;
		}
		public PlaceDetailInterface setListener(Interfaces.GooglePlaceDetail listener)
		{
			placeDetail.listener = listener;
			return this;
		}
		public void execute(){ placeDetail.execute(); }
	}
	public class PlaceInterface
	{
		private PlaceInterface(GoogleLogic.Place place)
		{
			this.place = place;
		}
		GoogleLogic.Place place = null;
		/**
		 * Wraps the coordinates in a LatLng and delegates to the overload below.
		 */
		public PlaceInterface setLocation(double latitude, double longitude)
		{
			return setLocation(new LatLng(latitude, longitude));
		}
		public PlaceInterface setLocation(LatLng location)
		{
			place.location = location;
			return this;	
		}
		public PlaceInterface setType(String placeType)
		{
			place.type = placeType;
			return this;
		}
		public PlaceInterface setRadius(int radius)
		{
			place.radius = radius;
			return this;
		}
		public PlaceInterface setKey(String googleMapKey)
		{
			place.key = googleMapKey;
			return this;
		}

		public PlaceInterface setListener(Interfaces.GooglePlaces listener)
		{
			place.listener = listener;
			return this;
		}
		public void execute(){place.execute(); }
	}
	
	public class DirectionInterface
	{
		GoogleLogic.Direction direction;
		private DirectionInterface(GoogleLogic.Direction direction)
		{
			this.direction = direction;
		}


		public DirectionInterface setListener(Interfaces.GoogleDirection listener)
		{
			direction.listener = listener ;
			return this;
		}
		
		public DirectionInterface setWidth(int width)
		{
			direction.width = width;
			return this;
		}
		public DirectionInterface setColor(int color)
		{
			direction.color = color;
			return this;
		}
		/**
		 * Wraps both coordinate pairs in LatLng objects and delegates to the overload below.
		 */
		public DirectionInterface setDirection(double originLat, double originLon
				, double targetLat, double targetLon)
		{
			return setDirection(new LatLng(originLat, originLon), new LatLng(targetLat, targetLon));
		}
		
		/**
		 * Sets both ends in one call; this builder has no separate setter for origin or
		 * destination.
		 */
		public DirectionInterface setDirection(LatLng origin, LatLng target)
		{
			direction.origin = origin;
			direction.destination = target;
			return this;
		}
		public void execute(){direction.execute();}
	}
	public class UserInterface 
	{
		private UserInterface() {}
		public DirectionInterface direction()
		{
			// Each call obtains a new web service interface through service() and wraps whatever
			// getDirection returns for it.
			return new DirectionInterface(logic.getDirection(service()));
		}
		
		public PlaceInterface place()
		{
			return new PlaceInterface(logic.getPlace(service()));
		}
		public PlaceDetailInterface placeDetail()
		{
			return new PlaceDetailInterface(logic.getPlaceDetail(service()));
		}
	}
	public class ServiceInterface
	{
		private ServiceInterface(){}
		public void register(Interfaces.GoogleRegistrator listener)
		{
			logic.register(listener);
		
		}
	}
	
	/**
	 * Any exception from the constructor, including the invalid-key case, is swallowed and
	 * reported as null, so callers must check the result for null.
	 */
	public static GoogleInterface create(XKey key, Context context)
	{
		try
		{
			return new GoogleInterface(key, context);
		}
		catch(Exception e){}
		return null;
	}
	
	private GoogleInterface(XKey key, Context context)  throws Exception
	{
		// Rejecting the key here keeps every GoogleInterface bound to a key that passed
		// XKey.IsValid.
		if (!XKey.IsValid(key)) throw new Exception("");
		this.xKey = key;
		this.context = context;

		user = new UserInterface();
		service = new ServiceInterface();
		logic = new GoogleLogic(key);
		// The support holder created here is the one that every setSupport overload fills.
		logic.AS = ActivitySupport.create(key);
	}
	public GoogleInterface setSupport(XActivitySupport activitySupport)
	{
		logic.AS.setSupport(activitySupport);
		return this;
	}
	public GoogleInterface setSupport(YActivitySupport activitySupport)
	{
		logic.AS.setSupport(activitySupport);
		return this;
	}
	/**
	 * Fragment supports contribute the result of their activity() call, which is handed to the
	 * holder in the same way as an activity support.
	 */
	public GoogleInterface setSupport(XFragmentSupport fragmentSupport)
	{
		logic.AS.setSupport(fragmentSupport.activity());
		return this;
	}
	public GoogleInterface setSupport(YFragmentSupport fragmentSupport)
	{
		logic.AS.setSupport(fragmentSupport.activity());
		return this;
	}
	public GoogleInterface setSupport(XService serviceSupport)
	{
		logic.AS.setSupport(serviceSupport);
		return this;
	}
	public GoogleInterface setSupport(YService serviceSupport)
	{
		logic.AS.setSupport(serviceSupport);
		return this;
	}
	public GoogleInterface setDBInterface(DBInterface.UserInterface dbx )
	{
		logic.dbx = dbx;
		return this;
	}
	
	/**
	 * Called afresh by each builder request, so nothing is cached between requests.
	 */
	private WebServiceInterface.UserInterface service() {return WebServiceInterface.create(xKey).user(context);}
}
