package com.ixbetra.auth.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.login.EnterSmsFrInjector
import app.network.AuthApi
import app.session.Session
import com.ixbetra.R
import dagger.hilt.android.internal.managers.FragmentComponentManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ui.base.BaseFragment
import views.onClick

/**
 * Second login step: the code sent to the phone. Its answer starts the session, and AuthActivity
 * opens the role's screen.
 */
class EnterSmsFr : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_enter_sms

    lateinit var session: Session
    lateinit var authApi: AuthApi

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as EnterSmsFrInjector).injectEnterSms(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phone = requireArguments().getString("phone", "")
        view.findViewById<TextView>(R.id.phoneTf).text = phone
        val button = view.findViewById<Button>(R.id.sendCodeBtn)
        button.onClick {
            val code = view.findViewById<EditText>(R.id.code).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(requireContext(), R.string.error_empty_code, Toast.LENGTH_SHORT).show()
                return@onClick
            }
            button.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    session.setAuth(authApi.sendCode(phone, code))
                } catch (e: HttpException) {
                    Toast.makeText(requireContext(), R.string.error_wrong_code, Toast.LENGTH_SHORT).show()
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
