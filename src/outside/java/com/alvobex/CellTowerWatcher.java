/*
 * Tracks movement from location fixes and watches which cell tower the phone is registered on,
 * leaving timing and reactions to subclasses. Each location fix is screened for mock locations,
 * measured against the previous accepted fix, and passed to onLocationUpdate. checkCurrentCell
 * reads the registered cells as pipe-delimited strings and compares them with a stored cell kept
 * in PersistentCacheManager. onCellLocationChanged asks TowerCache and the wifi suppression rules
 * whether the new tower may trigger autostart, records the time and cell, and calls onCellSwitch.
 * startDetectionThread builds a LocationThread, and stopDetection clears the running flag before
 * calling the subclass teardown hooks.
 */
package com.alvobex;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.melrefen.PersistentCacheManager;
import com.elvenia.TowerCache;
import com.core.BaseTrackingService;
import com.elmetix.LocationThread;
import com.elmetix.StateListener;
import com.filter.LocationFilter;
import com.pellatec.GeoDistance;
import com.brivono.GpsLocationManager;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;
import com.zennora.WiFiNetworkCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CellTowerWatcher implements LocationListener, StateListener
{
	/**
	 * Written only in onCellLocationChanged as 1 divided by the minutes since the previous stored
	 * cell read, so a switch 2 minutes after the last one gives 0.5; volatile because other
	 * threads may read it.
	 */
	protected 						volatile	double switchesPerMinute;
	/**
	 * Zero means not yet loaded; getCellLastRead fills it from the persistent cache on first use.
	 */
	private 						long cellLastRead;
	/**
	 * The literal "unset" means no cell is known yet; getOldCell replaces it from the persistent
	 * cache when it can.
	 */
	private 						String oldCell;
	/**
	 * elapsedRealtime of the last accepted fix; onLocationChanged uses it for the logged time
	 * since the previous update.
	 */
	protected 						long lastResultTime;
	/**
	 * Coordinates of the last accepted fix, which the next fix is measured from.
	 */
	private 						double lastLatitude;
	private 						double lastLongitude;
	/**
	 * Cleared by stopDetection while holding this object's own monitor.
	 */
	protected						AtomicBoolean running;
	private							LocationThread detectionThread;
	protected 						TelephonyManager telephonyManager;
	protected 						GpsLocationManager locationRequester;
	protected						BaseTrackingService context;
	/**
	 * True until the first accepted fix, which is reported with zero speed and distance.
	 */
	protected 						boolean firstResult;
	protected						String tag;
	private							double altitude;
	
	/**
	 * The cache read defaults to "unset", so this is true only when neither the field nor the
	 * cache holds a cell.
	 */
	private boolean isOldCellUnset()
	{
		return getOldCell().equals("unset");
	}

	/**
	 * If the cache read or the String cast throws, the field stays "unset" and the next call tries
	 * the cache again.
	 */
	private String getOldCell()
	{
		//Not yet loaded, read it from the persistent cache
		if(this.oldCell.equals("unset")){
			try{
				this.oldCell = (String) PersistentCacheManager.getCache(context.getCore()).read("com.drarorio.flo.keyoldcell", "unset");
				DiagnosticLogger.verbose(tag,"Got old cell from cache");
				return oldCell;
			}catch(Exception e){
				DiagnosticLogger.verbose(tag,"Error retrieving old cell");
			}
		}
		return this.oldCell;
	}
	
	/**
	 * Package-private, so only subclasses in this package can be built; all tracking state starts
	 * empty and the running flag false.
	 */
	CellTowerWatcher()
	{
		firstResult = true;
		lastResultTime = 0;
		lastLatitude = 0.0f;
		lastLongitude = 0.0f;
		switchesPerMinute = 0.0;
		cellLastRead = 0l;
		oldCell = "unset";
		running = new AtomicBoolean(false);
	}	
	
	/**
	 * locationTime comes from elapsedRealtime, gpsSpeed is the raw metres-per-second value, and
	 * the first fix passes zeros for every speed and distance.
	 */
	protected abstract void onLocationUpdate(long locationTime, double lat, double lng, float gpsSpeed, double mileDist, int meterDistance, double mphSpeed);
	
	protected abstract int getInterval();
	protected abstract boolean shouldKeepListening();
	protected abstract int getPriority();
	protected abstract void onCellSwitch();
	abstract void onDetectionStarted();
	abstract void cancelThread();
	abstract void unregisterListeners();
	protected abstract void resetState();
	
	/**
	 * Stopping first tears down any previous thread and listeners before a new thread is built.
	 */
	protected void restartDetection(int locationFlags, boolean adHocDetection, boolean listenToPhone)
	{
		stopDetection();
		startDetectionThread(locationFlags, adHocDetection, listenToPhone);
	}
	
	/**
	 * Always restarts, and never listens to phone state.
	 */
	protected void startDetection(int locationFlags, boolean adHocDetection)
    {
		restartDetection(locationFlags, adHocDetection, false);
    }
	
	/**
	 * Unlike startDetection, this does not stop first, so an existing thread and listeners are
	 * left in place.
	 */
	protected void startTracking(int locationFlags, boolean adHocDetection) {
		startDetectionThread(locationFlags, adHocDetection, false);
	}
    
	/**
	 * Returns false when the core or its host is missing, without touching any blacklist.
	 * Otherwise it follows the wifi suppression result: an unsuppressed result allows autostart,
	 * and a blacklisted one also records its suppression id. A suppressed result blacklists the
	 * tower through TowerCache.
	 */
	protected boolean isAutostartAllowed(){
		TelematicsCore core = context.getCore();
		if(core==null||(core!=null&&core.getHost()==null)){
			DiagnosticLogger.info(tag,"AC-250 core is Null, can neither autostart nor blacklist tower");
			return false;
		}else{
	        WiFiNetworkCache wNetCache = core.getWifiSuppressionManager();
	        WiFiNetworkCache.SuppressionResult sr = wNetCache.evaluateSuppression(core);
			if(wNetCache.evaluateSuppression(core).isSucceeded()){
				//Autostart not suppressed
				DiagnosticLogger.info(tag,"AC-740 autostart not suppressed by wifi. Allowing.");
				// The blacklist flag and suppression id come from sr, the first evaluation.
				if(sr.isBlacklisted()){
					wNetCache.setSuppressionState(sr.getSuppressionId());
				}	
				return true;
			}else{
				//Autostart suppressed
				DiagnosticLogger.info(tag,"AC-740 autostart suppressed by wifi. Suppressing and blacklisting.");
				TowerCache.applyBlacklist(core);
				return false;
			}
		}
	}
	
	/**
	 * The flag is cleared before the subclass hooks run, in the order resetState, cancelThread,
	 * unregisterListeners.
	 */
	public void stopDetection()
	{
		synchronized(running){
			running.set(false);
		}
		resetState();
		cancelThread();
		unregisterListeners();
	}
	
		@Override
		public void onLocationChanged(Location location)
		{
			// The timestamp uses elapsedRealtime, the same clock as lastResultTime, so the
			// difference is unaffected by wall-clock changes.
			final long now = SystemClock.elapsedRealtime();
			// A discarded mock fix changes no state, so the next real fix is still measured from
			// the last accepted one and firstResult is unchanged.
			if (LocationFilter.discardMockLocation(location, context.getSettings(), context)) {
				return;
			}

			DiagnosticLogger.info(tag,"onLocationChanged");

			this.altitude = location.getAltitude();
			long timeSinceUpdate = now - lastResultTime;
			
			double mileDist = 0.0;
			double mphSpeed = 0.0;
			int meterDistance = 0;
			
			if ( firstResult )
			{
				DiagnosticLogger.info(tag,"firstResult");
			}
			else
			{
				mileDist = GeoDistance.distanceMiles(location.getLatitude(), location.getLongitude(), this.lastLatitude, this.lastLongitude);
				// Converts with 1600 metres per mile and truncates, so 0.5 miles gives 800.
				meterDistance = (int)(mileDist * 1600.0d);			
				// Converts metres per second to miles per hour; 10 m/s gives 10 × 3600 / 1609.344
				// ≈ 22.37 mph.
				mphSpeed = location.getSpeed() * 3600.0f / 1609.344f;
				
				DiagnosticLogger.info(tag,"Location:   " + location.getLatitude() + "," + location.getLongitude() + " @ " + location.getSpeed() );
				DiagnosticLogger.info(tag,"Since:      " + timeSinceUpdate );
				DiagnosticLogger.info(tag,"mileDist:   " + mileDist );
				DiagnosticLogger.info(tag,"meterDist:  " + meterDistance );
				DiagnosticLogger.info(tag,"mphSpeed:   " + mphSpeed );
				DiagnosticLogger.info(tag,"GPSSpeed:   " + location.getSpeed() );
			}
			
			// Updated on every accepted fix, including the first, so the second fix has a point to
			// measure from.
			lastLatitude = location.getLatitude();
			lastLongitude = location.getLongitude();
			
			if ( firstResult )
			{
				onLocationUpdate(now, location.getLatitude(), location.getLongitude(),
						0f, 0.0, 0, 0.0);
			}
		    else
		    {
		    	onLocationUpdate(now, location.getLatitude(), location.getLongitude(),
		    			location.getSpeed(), mileDist, meterDistance, mphSpeed);
		    }        
		    
		    firstResult = false;
		    lastResultTime = now;

		    // When the subclass no longer wants updates, this listener is removed after the
		    // current fix has been delivered.
		    if (shouldKeepListening() == false ) locationRequester.removeListener(this);			
		}


	@Override
	public void onProviderDisabled(String provider)
	{
		DiagnosticLogger.info(tag,"onProviderDisabled "+provider);
    }


	@Override
	public void onProviderEnabled(String provider)
	{
		DiagnosticLogger.info(tag,"onProviderEnabled "+provider);
    }
	
	/**
	 * Ad hoc detection starts a thread only when bespoke detection is enabled; any other start
	 * always builds one. onDetectionStarted runs in both cases, even when no thread was started.
	 */
	protected void startDetectionThread(int locationFlags, boolean adHocDetection, boolean listenToPhone){
        if ( adHocDetection )
        {
            if ( context.getCore().isBespokeDetectionEnabled() )
            {
            	DiagnosticLogger.verbose(tag,"Starting bespoke detection thread for " + this.getClass().getSimpleName());
                startThread2(locationFlags, listenToPhone);
            }
            else
            {
            	DiagnosticLogger.verbose(tag,"Not starting bespoke detection thread for " + this.getClass().getSimpleName());
            }
        }
        else
        {
        	DiagnosticLogger.verbose(tag,"Location update thread started for reasons other than detection, allowing");
            startThread2(locationFlags, listenToPhone);
        }
        
        onDetectionStarted();
	}
	
	/**
	 * Example: with stored cell "unset" and current cells ["LTE|5|6|7|"], the list lacks the
	 * stored value, so onCellLocationChanged receives "LTE|5|6|7|". getOldCell may read the
	 * persistent cache the first time it is called here.
	 */
	protected void checkCurrentCell() {
		DiagnosticLogger.verbose(tag, "Checking current cell");
        // With no TelephonyManager yet (startThread2 sets it), the check only logs a warning.
        if (telephonyManager == null) {
        	DiagnosticLogger.warn(tag, "telephonyManager is null in statewatcher");
        } else {

			// Only the first cell that differs from the stored cell is reported, and at most one
			// change per call. If any listed cell equals the stored one, nothing happens.
			List<String> currentCells = getCellList(telephonyManager);
			if (!currentCells.contains(getOldCell()))
			for (String cellList : currentCells) {

				String oldCell = getOldCell();
				if (cellList.equals(oldCell)) {
					continue;
				}
				if (DiagnosticLogger.isLoggable(8)) {
					DiagnosticLogger.verbose(tag, "Wakeup detected cell change to " + cellList);
				}

				onCellLocationChanged(cellList);
				break;

			}
		}
	}

	/**
	 * Reads the bespoke flag again and treats a failure as disabled. Only bespoke detection hands
	 * the TelephonyManager to the LocationThread, but the field is set either way for
	 * checkCurrentCell. Any flag other than 1 leaves the new thread built but not started, and it
	 * still replaces the previous detectionThread reference.
	 */
	private void startThread2(int locationFlags, boolean listenToCellTowers) {
		boolean bespoke = false;
		try {
			bespoke = context.getCore().isBespokeDetectionEnabled();
		} catch (Exception e) {
			//Treated as bespoke detection disabled
		}
		DiagnosticLogger.info(tag, "startThread()");
		
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
        if ( bespoke){
            detectionThread = new LocationThread(this,listenToCellTowers,
                            getPriority(), getInterval(), this, telephonyManager, null, locationFlags, context);
        }
        else{
            detectionThread = new LocationThread(this,listenToCellTowers,
            		getPriority(), getInterval(), this, null, null, locationFlags, context);
        }
        
        //Only location flag 1 starts the thread straight away
        if(locationFlags == 1){
        	detectionThread.start();
        }
	}

	private long getCellLastRead() {
		//Not yet loaded, read it from the persistent cache
		if(this.cellLastRead==0l){
			try {
				// Unboxing into the field needs the cached value to be a Long; a stored 0 keeps
				// the field at zero, so the cache is read again on the next call.
				Long longyLong = (Long) PersistentCacheManager.getCache(context.getCore()).read("com.drarorio.flo.keycelllastread", 0l);
				this.cellLastRead = longyLong;
				return longyLong;
			} catch (Exception e) {
				//No-op
			}
		}
		
		return cellLastRead;
	}
	
	/**
	 * Any Throwable from getCellLocation leaves the location null, and cellLocationToString then
	 * returns "UnknownCellType" because null matches neither subtype.
	 */
	private String getOldCellLocation(TelephonyManager telephonyManager) {
		DiagnosticLogger.verbose(tag, "Using old cell location call");
		CellLocation currentCellRaw = null;
		try
		{
			currentCellRaw = telephonyManager.getCellLocation();
		}
		catch(Throwable panic){
			if(panic instanceof SecurityException){
				DiagnosticLogger.verbose(tag, "Failing getCellLocation - SecurityException!");
			}else{
				DiagnosticLogger.debug(tag, "Failing getcelllocation", panic);
			}
		}
		
		if ( currentCellRaw == null)
		{
			DiagnosticLogger.verbose(tag, "CurrentCellRaw is Null, AutoStart/Stop is currently unable to function");
		}
		
		String cellString = cellLocationToString(currentCellRaw);
		DiagnosticLogger.verbose(tag, "CellLocationToString returned " + cellString);
		return cellString;
	}
		    
    /**
     * Status codes are matched against LocationProvider status constants. Any other value logs an empty
     * name.
     */
    @Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{		
		String _status = "";
		switch ( status )
		{
			case LocationProvider.AVAILABLE:
				_status = "Available";				
				break;
			case LocationProvider.OUT_OF_SERVICE:
				_status = "Out Of Service";
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				_status = "Temporarily Unavailable";
				break;
		}
		
		DiagnosticLogger.info(tag, "GPS onStatusChanged " + provider + ", , " + _status + ", " + status);
	}
    
	/**
	 * Always returns at least one string. It uses the registered cells from getAllCellInfo when
	 * that list is non-empty, and otherwise a single string from the legacy getCellLocation call.
	 * A failing or empty getAllCellInfo leads to the fallback, not an error.
	 */
	private List<String> getCellList(TelephonyManager telephonyManager) {
		List<String> cellListString = new ArrayList<String>();
		DiagnosticLogger.verbose(tag, "Using new cell location call");
		List<CellInfo> cellInfo = null;
		
		try{
			cellInfo = telephonyManager.getAllCellInfo();
		}catch(Throwable panic){
			if(panic instanceof SecurityException){
				DiagnosticLogger.verbose(tag,"Failing cellinfo call silently due to SecurityException");
			}else{
				DiagnosticLogger.debug(tag,"Failing cellinfo call silently", panic);
			}
		}
		
		if (cellInfo != null && cellInfo.size() != 0) {
			return cellInfosToStrings(cellInfo);
		}
		DiagnosticLogger.verbose(tag, "cellInfo is Null or empty, falling back to old cell location call");
		
		cellListString.add(getOldCellLocation(telephonyManager));
		return cellListString;
		
	}
	
	/**
	 * The field changes before the write, so the in-memory cell is updated even when persisting
	 * fails.
	 */
	private void persistOldCell(String cellLocationAsString) {
		try {
			this.oldCell = cellLocationAsString;
			PersistentCacheManager.getCache(context.getCore()).writeString("com.drarorio.flo.keyoldcell", this.oldCell);
		} catch (Exception e) {
			DiagnosticLogger.verbose(tag,"Failed to persist current cell:"+e.getMessage());
		}
	}
	
	/**
	 * Produces the same format as cellInfoToString for GSM and CDMA, so cells read by either call
	 * compare equal. Example: cid 12 and lac 34 give "GSM|12|34|". Any other type gives
	 * "UnknownCellType", and a Throwable gives "Cell_Error_" followed by the stack trace.
	 */
	private String cellLocationToString(CellLocation cl)
	{		
		String cell = "UnknownCellType";
		try
		{
			if ( cl instanceof GsmCellLocation )
			{
				GsmCellLocation gcl = (GsmCellLocation)cl;
				cell = "GSM|" + String.valueOf(gcl .getCid()).trim() + "|" + String.valueOf(gcl.getLac()).trim() + "|";
			}
			else if ( cl instanceof CdmaCellLocation )
			{
				CdmaCellLocation ccl = (CdmaCellLocation)cl;
				cell = "CDMA|" + String.valueOf(ccl.getBaseStationId()).trim() + "|" + 
						String.valueOf(ccl.getNetworkId()).trim() + "|" +
						String.valueOf(ccl.getSystemId()).trim() + "|" +
						String.valueOf(ccl.getBaseStationLatitude()) + "|" +
						String.valueOf(ccl.getBaseStationLongitude()) + "|";
			}
		}
		catch(Throwable panic){
			cell = "Cell_Error_"+DiagnosticLogger.stackTraceToString(panic);
		}
		return cell;
	}
	
	/**
	 * Each string starts with the radio type, followed by that type's identity fields, each ending
	 * in "|". LTE, for example, uses ci, pci and tac, so ci 123, pci 45 and tac 678 give
	 * "LTE|123|45|678|". Null and unrecognised subtypes give "UnknownCellType".
	 */
	private String cellInfoToString(CellInfo cellRaw){
		String cell = "UnknownCellType";
		if(cellRaw!=null){
			if ( cellRaw instanceof CellInfoGsm )
			{
				CellInfoGsm ccli = (CellInfoGsm)cellRaw;
				CellIdentityGsm ccl = ccli.getCellIdentity();
				cell = "GSM|" + String.valueOf(ccl.getCid()).trim() + "|" + String.valueOf(ccl.getLac()).trim() + "|";			
			}
			else if ( cellRaw instanceof CellInfoLte )
			{
				CellInfoLte ccli = (CellInfoLte)cellRaw;
				CellIdentityLte ccl = ccli.getCellIdentity();
				cell = "LTE|" + String.valueOf(ccl.getCi()).trim() + "|" +
					String.valueOf(ccl.getPci()).trim() + "|" +
					String.valueOf(ccl.getTac()).trim() + "|";			
			}
			else if ( cellRaw instanceof CellInfoWcdma )
			{
				CellInfoWcdma ccli = (CellInfoWcdma)cellRaw;
				CellIdentityWcdma ccl = ccli.getCellIdentity();
				cell = "WCDMA|" + String.valueOf(ccl.getCid()).trim() + "|" + String.valueOf(ccl.getLac()).trim() + "|";			
			}
			
			
			else if ( cellRaw instanceof CellInfoCdma )
			{
				CellInfoCdma ccli = (CellInfoCdma)cellRaw;
				CellIdentityCdma ccl = ccli.getCellIdentity();
				cell = "CDMA|" + String.valueOf(ccl.getBasestationId()).trim() + "|" + 
						String.valueOf(ccl.getNetworkId()).trim() + "|" +
						String.valueOf(ccl.getSystemId()).trim() + "|" +
						String.valueOf(ccl.getLatitude()) + "|" +
						String.valueOf(ccl.getLongitude()) + "|";
			}
			else{
				DiagnosticLogger.verbose(tag, "CellInfo subtype was unknown!");
			}
		}else{
			DiagnosticLogger.verbose(tag, "cellinfo was null, returning unknown cell type");
		}
		return cell;
	}
	
	/**
	 * The first pass only builds a log line of every candidate, including unregistered cells and
	 * nulls. The second keeps registered cells. Any Throwable there replaces the result with one
	 * "Cell_Error_" string, and an empty result becomes the single "UnknownCellType".
	 */
	private List<String> cellInfosToStrings(List<CellInfo> cellRaws) 
    { 
        StringBuilder cellString = new StringBuilder();
        for(CellInfo cellInfo : cellRaws){
        	cellString.append(cellInfoToString(cellInfo)).append(" | ");
        }
        DiagnosticLogger.warn(tag, "Candidates: " + cellString.toString());
        
        //Only registered cells are kept
        List<String> cell = new ArrayList<String>();
        try{
	        for ( CellInfo cellRaw : cellRaws )
	        {
	        	if ( cellRaw != null )
				{
	        		String cellInfoAsString = cellInfoToString(cellRaw);
					if ( cellRaw.isRegistered() == false)
					{
						DiagnosticLogger.verbose(tag,
								"Skipping " + cellInfoAsString + " because it isn't registered");
					}
					else{
						DiagnosticLogger.verbose(tag,
								"Loading response with " + cellInfoAsString + " because it is registered");
						cell.add(cellInfoAsString);
					}
				}else{
					DiagnosticLogger.verbose(tag, "CellInfo element was null, skipping");
				}
	        }
        }catch(Throwable panic){
        	cell.clear();
        	cell.add("Cell_Error_"+DiagnosticLogger.stackTraceToString(panic));
			return cell;
        }
        if(cell.size()==0){
        	DiagnosticLogger.verbose(tag, "Response was empty, returning unknown cell type constant");
        	cell.add("UnknownCellType");
        }
		return cell;
    }
	
	/**
	 * With no stored cell yet, it only records the cell and time, so the first sighting never
	 * counts as a switch. With a stored cell, the time and cell are persisted whether or not the
	 * tower is accepted; only an accepted tower updates the switch rate and calls onCellSwitch.
	 */
	public void onCellLocationChanged(String cellLocationAsString){
		
		DiagnosticLogger.verbose(tag,"In onCellLocationChanged");
		long nowMillis = SystemClock.elapsedRealtime();
		// The && short-circuits, so isAutostartAllowed, which can blacklist the tower, runs only
		// when TowerCache.checkAndUpdate returns true.
		boolean connect = TowerCache.checkAndUpdate(context.getCore(), cellLocationAsString) && isAutostartAllowed();
		
		if(!isOldCellUnset()){
			if(connect){
				
				// Example: a last read at 480000 ms and now at 600000 ms give 2 minutes, so the
				// rate is 0.5.
				double minutesSinceLastRead = (nowMillis - getCellLastRead()) / 60000.0;
				// Equal timestamps would give zero minutes; the rate is then set to 0.0 rather
				// than dividing by zero.
				if(minutesSinceLastRead!=0.0){ switchesPerMinute = 1.0/minutesSinceLastRead;}
				else {switchesPerMinute = 0.0;}
				
				// Persisted before onCellSwitch, so the callback and any later checkCurrentCell
				// see the new cell as stored.
				persistCellLastRead(nowMillis);
				persistOldCell(cellLocationAsString);
				
				String msg = "DL-917 Cell changed, now " + cellLocationAsString + " " + String.valueOf(nowMillis) + " Cell Switches Per Minute: " + String.valueOf(switchesPerMinute);
				DiagnosticLogger.verbose(tag, msg);
				onCellSwitch();
			}else{
				DiagnosticLogger.verbose(tag,"Tower not accepted for autostart");
				persistCellLastRead(nowMillis);
				persistOldCell(cellLocationAsString);
			}
		}
		else
		{
			persistCellLastRead(nowMillis);
			persistOldCell(cellLocationAsString);
		}
		
		
		
	}
	
	/**
	 * The field changes before the write, so the in-memory time is kept even when persisting
	 * fails.
	 */
	private void persistCellLastRead(long nowMillis) {
		try {
			this.cellLastRead = nowMillis;
			PersistentCacheManager.getCache(context.getCore()).writeLong("com.drarorio.flo.keycelllastread", nowMillis);
		} catch (Exception e) {
			DiagnosticLogger.verbose(tag,"Failed to cell last read:"+e.getMessage());
		}
	}
}
