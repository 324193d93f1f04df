/*
 * Empty class with no state, so only its type carries meaning.
 */
package com.brirario.my20.models

class ShowForceFWUpdateEvent
