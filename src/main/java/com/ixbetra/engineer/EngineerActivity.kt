/*
 * Host activity for the engineer side that injects itself and then binds its bottom navigation bar
 * to the navigation controller of the nav host fragment in its layout.
 */
package com.ixbetra.engineer

import activity.BaseActivity
import app.engineer.EngineerActivityInjector
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavHost
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbetra.R

class EngineerActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_engineer

    init {
        // This listener fires inside super.onCreate, so injected members are already set before
        // the rest of onCreate runs.
        addOnContextAvailableListener {
            (generatedComponent() as EngineerActivityInjector).injectEngineerActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNav)
        val navHost = findViewById<FragmentContainerView>(R.id.navHost)

        (supportFragmentManager.findFragmentById(navHost.id) as NavHost).navController.let { navController ->

            bottomNav.setupWithNavController(navController)
        }
    }
}
