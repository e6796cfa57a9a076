/*
 * Shows the upgrade-policy screen by inflating its layout when the activity is created.
 */
package com.belvara.otocare.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.belvara.otocare.R

class UpgradePolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_policy)
    }
}
