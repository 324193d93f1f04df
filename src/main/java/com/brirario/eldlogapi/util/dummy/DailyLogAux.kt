/*
 * Carries one daily log read from JSON by JsonUtil; its logs come from the eld_logs key.
 */
package com.brirario.eldlogapi.util.dummy

import com.google.gson.annotations.SerializedName
import com.brirario.eldlogapi.model.Log

class DailyLogAux(val date: String,
                  val signature: String,
                  val outputFileComment: String,
                  val id: Int,
                  @SerializedName("eld_logs") var logs: List<Log>)
