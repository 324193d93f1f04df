/*
 * Marker class with no fields; its type alone carries the meaning.
 */
package com.brirario.eldlogapi.model

class ShowStillDrivingPromptEvent
