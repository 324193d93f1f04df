/*
 * Declares an empty interface with no endpoints.
 */
package com.brirario.eldlogapi.logsource.api

interface LogServiceApi
