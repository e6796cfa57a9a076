package com.belvara.xoom.support;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

public abstract class XServiceSupport extends Service  
{	
	private Handler handler;		
	private boolean isHandlerNull=true;
	
	public void setHandler()
	{					
		// Handler() binds to the calling thread's looper, so the first runOnUiThread call must
		// come from the main thread for posts to reach the UI.
		handler  = new Handler();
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
