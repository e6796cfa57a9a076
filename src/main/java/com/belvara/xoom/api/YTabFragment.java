/*
 * Deprecated fragment whose onAttach sets run0 to a callback while onMain is false. That callback
 * flags isAttached, calls onAttach, then clears the flags and run0.
 */
package com.belvara.xoom.api;

import com.belvara.xoom.Interfaces;

@Deprecated
public class YTabFragment extends YFragment implements Interfaces.iAttach
{
    protected boolean isAttached = false;

    public YTabFragment()
    {
        super();
    }

    @Override
    public void onAttach()
    {
        if(!onMain)
            run0 = () -> onMain();
    }

    private void onMain(){
        isAttached = true;
        onAttach();
        onMain = false;
        isAttached = false;
        run0 = null;
    }
}
