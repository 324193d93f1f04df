/*
 * Shared constants: HTTP header names, API version path prefixes, a long version number, time
 * windows in milliseconds, numeric log event ids, and string field names, some of them dotted
 * paths into nested objects.
 */
package com.brirario.eldlogapi.config

const val ANDROID_HEADER_FIELD = "android"
const val DEVICE_HEADER = "DEVICE"
const val AUTH_USER_SERVICE = "Authorization"
const val AUTH_TOKEN_HEADER = "X-Auth-Token"
const val AUTH_EMAIL_HEADER = "X-Auth-Email"
const val APP_VERSION_HEADER = "APP-VERSION"
const val ELD_VIN_HEADER = "ELD-VIN"
const val ELD_STATUS_HEADER = "ELD-STATUS"
const val ELD_MAC_ADDRESS_HEADER = "ELD-MAC-ADDRESS"

const val REALM_VERSION = 37L

/**
 * Each prefix ends with a slash so it can be joined straight to a relative path, e.g. v2 + "logs"
 * gives "v2/logs".
 */
const val v1 = "v1/"
const val v2 = "v2/"
const val v3 = "v3/"
const val v4 = "v4/"
const val v5 = "v5/"
const val v6 = "v6/"
const val v7 = "v7/"

/**
 * Both windows are in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000. In PAST_DUE_LOG the Int
 * product 180 * 24 * 60 * 60 = 15,552,000 becomes Long only at the final 1000L factor, giving
 * 15,552,000,000, which is above Int.MAX_VALUE.
 */
const val FUTURE_DUE_LOG = 2 * 60 * 60 * 1000L // 2 hrs
const val PAST_DUE_LOG = 180 * 24 * 60 * 60 * 1000L // 180 days

const val LOG_LOGIN_ID = 1


const val LOG_POWER_ON_ID = 2
const val LOG_ENGINE_OFF_ID = 3
const val LOG_ENGINE_ON_ID = 4
const val LOG_LOGOUT_ID = 5
const val LOG_CERTIFICATION_ID = 6
/**
 * LOG_DEBUG_ID stands apart from the consecutive ids 1 to 6.
 */
const val LOG_DEBUG_ID = 50

const val MIN_DRIVING_SPEED = 8
/**
 * Unlike the two windows above, this one is an Int: 6 * 60 * 1000 = 360,000.
 */
const val MIN_WINDOW_GAP = 6 * 60 * 1000 // 6 minutes in milliseconds

const val LOW_SPEED_TO_ON_DUTY_TIME = 300

const val LOG_DAILY_ID = "dailyLogId"

const val UUID = "uuid"
const val DVIRUUID = "postTripDvir.uuid"
const val PREDVIRUUID = "preTripDvir.uuid"
const val FORM_ID = "id"

const val KIND = "kind"
const val EXEMPTION_FROM_DATE = "fromTimestamp"
const val EXEMPTION_TO_DATE = "toTimestamp"

/**
 * DAILY_LOG_ID and FORM_ID share the same string "id".
 */
const val DAILY_LOG_ID = "id"
const val DAILY_LOG_DATE = "date"
const val IS_FROM_CARRIER = "isFromCarrier"
const val UNIDENTIFIED_DRIVER = "unidentifiedDriver"
const val IS_MANUAL_STATUS_CHANGED_BY_USER = "isManualStatusChangeByUser"
const val EXCEPTION_TYPE = "exemptionType"
const val LOG_DATE = "timestamp"
const val LOG_STATE = "state"
const val SYNCED = "synced"
const val SYNCED_WITH_BACKEND = "syncedWithBackend"
const val STATUS_CHANGED = "isStatusChanged"
