/*
 * Response body holding a list of logs under assignedUnidentifiedEldLogs.
 */
package com.brirario.eldlogapi.model

import java.util.ArrayList

data class AssignedUnindentifiedResponse(val assignedUnidentifiedEldLogs: ArrayList<Log>)
