/*
 * Deprecated tab fragment whose onAttach defers its work into run0 when onMain is false.
 */
package com.belvara.xoom.api;

import com.belvara.xoom.Interfaces;

@Deprecated
public class XTabFragment extends XFragment implements Interfaces.iAttach {
    protected boolean isAttached = false;

    @Override
    public void onAttach() {
        if (!onMain) {
            // When run, this re-enters onAttach with isAttached set, then clears both flags and
            // itself.
            run0 = () -> {
                isAttached = true;

                onAttach();

                onMain = false;
                isAttached = false;

                run0 = null;
            };
        }
    }
}
