/*
 * Hosts the manager screens, with a bottom navigation bar linked to the navigation host's
 * controller. Injection is registered in init and runs once a context is available, which is
 * before onCreate. Each new intent reloads the events repository from its first page and switches
 * the bar back to the home tab.
 */
package com.ixbetra.manager

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavHost
import base.BaseActivity
import app.auth.AuthorizedActivity
import app.manager.ManagerActivityInjector
import com.ixbetra.R
import com.ixbetra.manager.ui.viewmodels.ManagerViewModel
import kotlinx.android.synthetic.main.activity_manager.*
import androidx.navigation.ui.setupWithNavController

class ManagerActivity : AuthorizedActivity() {

    override fun getLayoutResId() = R.layout.activity_manager

    init {
        // The listener is registered here because it must be in place before the context exists,
        // so injected members are ready by the time onCreate runs.
        addOnContextAvailableListener {
            (generatedComponent() as ManagerActivityInjector).injectManagerActivity(this)
        }
    }

    private val viewModel: ManagerViewModel by viewModels()

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Reloads events from page 0 with forceReplace set.
        viewModel.eventsRepo.loadPage(0, forceReplace = true)

        bottomNav.selectedItemId = R.id.manager_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment found under the navHost view's id is cast to NavHost, so the layout must
        // host a navigation fragment there.
        val navController = (supportFragmentManager.findFragmentById(navHost.id) as NavHost).navController
        bottomNav.setupWithNavController(navController)
    }
}
