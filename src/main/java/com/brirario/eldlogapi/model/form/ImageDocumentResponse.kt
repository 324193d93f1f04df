/*
 * Copies the id, file and optional note of a server response into a new ImageDocument.
 */
package com.brirario.eldlogapi.model.form

open class ImageDocumentResponse(val id: Int, val file: String, val note: String?) {

    fun toDocument(): ImageDocument {
        val doc = ImageDocument()
        // A null note is stored as an empty string.
        doc.notes = note ?: ""
        doc.file = file
        doc.id = id
        return doc
    }
}
