/*
 * Finishes right away in onCreate without setting any content, so starting it just closes itself.
 */
package com.belvara.xoom;

import android.app.Activity;
import android.os.Bundle;

public class XExitActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        finish();
    }
}
