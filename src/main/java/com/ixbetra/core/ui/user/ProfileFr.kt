/*
 * Profile screen fragment that gets a Session injected by hand when it is attached, then wires a
 * logout button that sets the session's auth to null. The injection in onAttach has to run before
 * onViewCreated, because the click handler reads the lateinit session.
 */
package com.ixbetra.core.ui.user

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ixbetra.R
import extensions.onClick
import fragment.baseFr
import session.Session
import android.content.Context
import app.profile.ProfileFrInjector
import dagger.hilt.android.internal.managers.FragmentComponentManager
import javax.inject.Inject

class ProfileFr : baseFr() {

    override val layoutId: Int = R.layout.fragment_profile

    @Inject
    lateinit var session: Session

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as ProfileFrInjector).injectProfile(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<Button>(R.id.logoutBtn).onClick {
            session.setAuth(null)
        }

    }
}
