/*
 * String constants naming DSpinner actions: one update action and two listener-setting actions.
 */
package com.belvara.xdesign;

public class InterfaceActionEvent
{
    public final static class DSpinner
    {
        public final static String update = "update";
        
        public final static String setBuildItemListener = "setBuildItemListener";
        public final static String setOnItemClickListener = "setOnItemClickListener";
    }

}
