package com.app.common.event

/** Posted when today's free prompter time has run out. */
class FreeTimeOverEvent(val over: Boolean)
