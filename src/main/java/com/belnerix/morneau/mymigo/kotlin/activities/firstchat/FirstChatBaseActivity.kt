package com.belnerix.morneau.mymigo.kotlin.activities.firstchat

import com.belnerix.morneau.mymigo.activities.BaseActivity

/**
 * Base of the first-chat screens; each draws its own toolbar, and they use only BaseActivity's
 * members.
 */
abstract class FirstChatBaseActivity : BaseActivity()
