/*
 * Wraps a FormAttributes that can only be set; nothing in the class reads it back.
 */
package com.brirario.eldlogapi.logsource.api.model

class FormRequest {
    private lateinit var formAttributes: FormAttributes

    fun setFormAttributes(formAttributes: FormAttributes) {
        this.formAttributes = formAttributes
    }
}
