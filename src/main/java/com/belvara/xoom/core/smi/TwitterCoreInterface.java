/*
 * Base type with no-op defaults for every Twitter operation. A subclass such as TwitterCore
 * overrides them, and callers can hold either type.
 */
package com.belvara.xoom.core.smi;

import android.content.Intent;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.support.ActivitySupport;

public class TwitterCoreInterface {
    ActivitySupport AS;

    public void login(Interfaces.iRun0 callback){

    }

    /**
     * Default reports not connected, so an unimplemented client appears logged out.
     */
    public boolean isConnected(){return false;}

    public void logout(){

    }

    public void getUserInfo(Interfaces.ISMITwitter callback){}

    public void getFollowers(Interfaces.ISMITwitterFriend listener){

    }

    public void getFollowing(Interfaces.ISMITwitterFriend listener){

    }

    public void nextFollowers(Interfaces.ISMITwitterFriend listener){

    }

    public void nextFollowing(Interfaces.ISMITwitterFriend listener){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void postMessage(String msg, Interfaces.iRun3 callback){

    }


}
