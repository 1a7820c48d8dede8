/*
 * Asks two yes/no questions on sliders and submits the answers as a pre-survey for the current
 * session room. Both sliders call updateSubmitBtn on change, so Submit is enabled only while each
 * slider has a selection. submitSurvey fills the FCPreSurveyDataDTO created in onCreate and sends
 * it. After a successful reply, onCompleteServiceRequest opens the wait screen and closes this
 * one.
 */
package com.belnerix.morneau.mymigo.kotlin.activities.firstchat

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.belnerix.morneau.mymigo.R
import com.belnerix.morneau.mymigo.UserSession
import com.belnerix.morneau.mymigo.components.YesNoSlider
import com.belnerix.morneau.mymigo.components.YesNoSlider.YesNoSliderOption
import com.belnerix.morneau.mymigo.kotlin.dtos.FCPreSurveyDataDTO
import com.belnerix.morneau.mymigo.kotlin.extensions.bind
import com.belnerix.morneau.mymigo.kotlin.requests.FCSubmitSurveyRequest
import com.belnerix.morneau.mymigo.services.Request
import com.belnerix.morneau.mymigo.services.dtos.DtoError
import com.belnerix.morneau.mymigo.services.model.Response
import com.belnerix.morneau.mymigo.util.Constants
import kotlin.jvm.JvmStatic

class FirstChatRiskAssessmentActivity : FirstChatBaseActivity() {

	private val backBtn: ImageView by bind(R.id.backbtn)
	private val submitBtn: Button by bind(R.id.submit_btn)
	private val riskAnswer: YesNoSlider by bind(R.id.riskAnswer)
	private val drugAlcoholAnswer: YesNoSlider by bind(R.id.drugAlchoholAnswer)

	/**
	 * This is created in onCreate with the session's roomId as activity_id, and submitSurvey later
	 * fills in the answers. It must exist before Submit can be tapped.
	 */
	private lateinit var preSurveyDTO: FCPreSurveyDataDTO

	override fun getLayoutId(): Int {
		return R.layout.activity_first_chat_risk_assessment
	}

	override fun onCreate(savedInstanceState: Bundle?) {

		super.onCreate(savedInstanceState)

		preSurveyDTO = FCPreSurveyDataDTO()

		val userSession = UserSession.getInstance()
		preSurveyDTO.activity_id = userSession.roomId

		submitBtn.setEnabled(false)
		submitBtn.setBackgroundResource(R.color.light_grey)

		riskAnswer.setListener { updateSubmitBtn() }
		drugAlcoholAnswer.setListener { updateSubmitBtn() }


		submitBtn.setOnClickListener({ v: View? -> submitSurvey() })
		backBtn.setOnClickListener({ v: View? ->
			finish()
		})
	}

	/**
	 * For example, with risk set to YES and the drug question still NO_SELECTED, Submit stays
	 * disabled and grey. Once both hold YES or NO, it becomes enabled with the share colour.
	 */
	fun updateSubmitBtn() {
		if ((riskAnswer.getOptionSelected() == YesNoSliderOption.NO_SELECTED ||
						drugAlcoholAnswer.getOptionSelected() == YesNoSliderOption.NO_SELECTED)) {
			submitBtn.setEnabled(false)
			submitBtn.setBackgroundResource(R.color.light_grey)
		} else {
			submitBtn.setEnabled(true)
			submitBtn.setBackgroundResource(R.color.shareButton)
		}
	}

	/**
	 * Any selection other than YES maps to false, so a NO answer sends false for that flag.
	 */
	fun submitSurvey() {

		displayConnectingMessage()

		preSurveyDTO.use_drugs = drugAlcoholAnswer.getOptionSelected() == YesNoSliderOption.YES
		preSurveyDTO.has_risk = riskAnswer.getOptionSelected() == YesNoSliderOption.YES

		var request: FCSubmitSurveyRequest = FCSubmitSurveyRequest(preSurveyDTO)
		makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_SUBMIT_SURVEY);
	}

	override fun onCompleteServiceRequest(statusCode: Int, requestCode: Int, request: Request<*>?, response: Response?) {
		super.onCompleteServiceRequest(statusCode, requestCode, request, response)
		dimissConnectingMessage()

		if (requestCode == Constants.SERVICE_REQUEST_FC_SUBMIT_SURVEY) {
			if (statusCode == 200) {
				// A null response passes here as well. The wait screen is started with request
				// code -1 and no options. The SDK check picks the overload that takes an options
				// Bundle on API 16 and above.
				if (response?.getResult() !is DtoError) {
					val waitRequestCode = -1;
					val options: Bundle? = null
					val intent = Intent(this, FirstChatWaitScreenActivity::class.java)
					if (Build.VERSION.SDK_INT >= 16) {
						startActivityForResult(intent, waitRequestCode, options);
					} else startActivityForResult(intent, waitRequestCode);

					finish()
				}
			}
		}
	}

	companion object {
		@JvmStatic
		public val SURVEY_DATA_KEY = "SURVEY_DATA_KEY"
	}
}
