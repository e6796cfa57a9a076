package com.belvara.xoom.support;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class XServiceSupport extends Service  
{	
	private Handler handler;		
	private boolean isHandlerNull=true;
	
	public void setHandler()
	{					
		// The handler binds to the main looper, so posts reach the UI from any calling thread.
		handler  = new Handler(Looper.getMainLooper());
		isHandlerNull=false;
	}
	public void runOnUiThread(Runnable action)
	{				
		if(isHandlerNull)
			setHandler();
		handler.post(action);
	}	
	public Context context()
	{			
		return this;
	}	
}
