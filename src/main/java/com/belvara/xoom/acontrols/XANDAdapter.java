/*
 * Abstract RecyclerView adapter bound to the generic ViewHolder type, leaving every adapter method
 * to subclasses.
 */
package com.belvara.xoom.acontrols;

import android.support.v7.widget.RecyclerView;

public abstract class XANDAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
