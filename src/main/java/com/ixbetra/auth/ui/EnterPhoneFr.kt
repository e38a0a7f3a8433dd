package com.ixbetra.auth.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.login.EnterPhoneFrInjector
import app.network.AuthApi
import com.ixbetra.R
import dagger.hilt.android.internal.managers.FragmentComponentManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ui.base.BaseFragment
import views.onClick

/**
 * First login step: the phone number, to which the server sends a code.
 */
class EnterPhoneFr : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_enter_phone

    lateinit var authApi: AuthApi

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as EnterPhoneFrInjector).injectEnterPhone(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val button = view.findViewById<Button>(R.id.sendPhoneBtn)
        button.onClick {
            val phone = view.findViewById<EditText>(R.id.phone).text.toString().trim()
            if (phone.isEmpty()) {
                Toast.makeText(requireContext(), R.string.error_empty_phone, Toast.LENGTH_SHORT).show()
                return@onClick
            }
            button.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    authApi.sendPhone(phone)
                    findNavController().navigate(R.id.toEnterSms, bundleOf("phone" to phone))
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    onError(e)
                } finally {
                    button.isEnabled = true
                }
            }
        }
    }
}
