/*
 * Collects an offline contact form from six text fields and sends it as one request once at least
 * one field has text. Edits in any field reach afterTextChanged, which calls validate() to grey
 * out or enable the toolbar's Send text. Tapping Send copies all six fields into an
 * FCOfflineFormDTO and passes it to makeServiceRequest. When that request succeeds,
 * onCompleteServiceRequest closes the screen.
 */
package com.belnerix.morneau.mymigo.kotlin.activities.firstchat

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnerix.morneau.mymigo.R
import com.belnerix.morneau.mymigo.kotlin.dtos.FCOfflineFormDTO
import com.belnerix.morneau.mymigo.kotlin.extensions.bind
import com.belnerix.morneau.mymigo.kotlin.requests.FCSubmitOfflineFormRequest
import com.belnerix.morneau.mymigo.services.Request
import com.belnerix.morneau.mymigo.services.dtos.DtoError
import com.belnerix.morneau.mymigo.services.model.Response
import com.belnerix.morneau.mymigo.util.Constants

/**
 * Watches all six fields; an edit to any of them re-runs validate().
 */
class FirstChatOfflineSurveyActivity : FirstChatBaseActivity(), TextWatcher {


	/**
	 * The Send handler and validate() both read the same six EditText fields declared below.
	 */
	private val backBtn: ImageView by bind(R.id.backbtn)
	private val rightText: TextView by bind(R.id.rightText)
	private val mainTitle: TextView by bind(R.id.main_toolbar_title)
	private val your_name: EditText by bind(R.id.your_name)
	private val company: EditText by bind(R.id.company_name)
	private val country: EditText by bind(R.id.country)
	private val email: EditText by bind(R.id.email)
	private val subject: EditText by bind(R.id.subject)
	private val message: EditText by bind(R.id.message)


	override fun getLayoutId(): Int {
		return R.layout.activity_first_chat_offline_survey;
	}

	/**
	 * Send starts grey and disabled, and it changes state only when validate() runs after a text
	 * edit.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		backBtn.setVisibility(View.VISIBLE)
		rightText.setVisibility(View.VISIBLE)
		rightText.setTextColor(ContextCompat.getColor(this, R.color.light_grey))
		rightText.setEnabled(false)
		rightText.setText(getString(R.string.fc_send))

		mainTitle.setText(getString(R.string.fc_offline_form))
		backBtn.setOnClickListener { v: View? ->
			finish()
		}

		// Field text is copied as typed, empty strings included, because validate() requires only
		// one filled field.
		rightText.setOnClickListener { view: View? ->
			val offlineFormDTO = FCOfflineFormDTO()
			offlineFormDTO.user_name = your_name.text.toString()
			offlineFormDTO.company_name = company.text.toString()
			offlineFormDTO.country = country.text.toString()
			offlineFormDTO.email = email.text.toString()
			offlineFormDTO.subject = subject.text.toString()
			offlineFormDTO.message = message.text.toString()

			val request = FCSubmitOfflineFormRequest(offlineFormDTO)
			makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_SUBMIT_OFFLINE_FORM)
		}
		// The activity itself watches every field, so an edit in any field ends up in
		// afterTextChanged.
		your_name.addTextChangedListener(this)
		company.addTextChangedListener(this)
		country.addTextChangedListener(this)
		email.addTextChangedListener(this)
		subject.addTextChangedListener(this)
		message.addTextChangedListener(this)
	}

	/**
	 * The form is valid unless all six fields are empty. For example, with only an email typed,
	 * the all-empty chain is false, so isValid is true and Send turns enabled with the primary
	 * text colour. The result is also returned to the caller.
	 */
	fun validate(): Boolean {
		val isValid: Boolean = !(TextUtils.isEmpty(your_name.getText()) && android.text.TextUtils.isEmpty(company.getText()) &&
				android.text.TextUtils.isEmpty(country.getText()) && android.text.TextUtils.isEmpty(email.getText()) &&
				android.text.TextUtils.isEmpty(subject.getText()) && android.text.TextUtils.isEmpty(message.getText()))

		if (isValid) {
			rightText.setTextColor(ContextCompat.getColor(this, R.color.primaryTextColor))
			rightText.setEnabled(true)
		} else {
			rightText.setTextColor(ContextCompat.getColor(this, R.color.light_grey))
			rightText.setEnabled(false)
		}

		return isValid
	}

	/**
	 * Runs after each change to any field, keeping the Send state in step with the text.
	 */
	override fun afterTextChanged(s: Editable?) {
		validate()
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	}

	/**
	 * Only the offline form request is handled here. The screen closes on status 200 unless the
	 * result is a DtoError. A null response also passes the !is check, so it closes the screen
	 * too.
	 */
	override fun onCompleteServiceRequest(statusCode: Int, requestCode: Int, request: Request<*>?, response: Response?) {
		super.onCompleteServiceRequest(statusCode, requestCode, request, response)
		dimissConnectingMessage()
		if (requestCode == Constants.SERVICE_REQUEST_FC_SUBMIT_OFFLINE_FORM) {
			if (statusCode == 200) {
				if (response?.getResult() !is DtoError) {
					finish()
				}
			}
		}
	}

}
