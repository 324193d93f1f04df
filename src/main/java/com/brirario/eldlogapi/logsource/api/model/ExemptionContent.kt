/*
 * Empty marker interface so ExemptionContainer can accept either ExemptionOnRequest or
 * ExemptionOffRequest.
 */
package com.brirario.eldlogapi.logsource.api.model

interface ExemptionContent
