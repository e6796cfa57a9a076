package com.belvara.xdesign.materialprogressbar;

/**
 * Implemented by drawables whose intrinsic padding can be switched on or off.
 */
public interface IntrinsicPaddingDrawable {
    void setUseIntrinsicPadding(boolean useIntrinsicPadding);

    /** @return true if this drawable will use its intrinsic padding */
    boolean getUseIntrinsicPadding();
}
