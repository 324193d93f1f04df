/*
 * Request carrying note text and a flag that marks the note private.
 */
package com.brirario.my20.models.goload

data class AddLoadNoteRequest(val note:String, val isPrivate:Boolean)
