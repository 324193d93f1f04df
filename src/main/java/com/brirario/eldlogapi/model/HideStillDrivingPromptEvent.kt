package com.brirario.eldlogapi.model

/**
 * Has no data; its type alone serves as the signal.
 */
class HideStillDrivingPromptEvent
