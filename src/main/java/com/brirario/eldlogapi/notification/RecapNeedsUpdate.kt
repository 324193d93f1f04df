/*
 * Class with no fields; unlike the object types, each use creates a new instance.
 */
package com.brirario.eldlogapi.notification

class RecapNeedsUpdate
