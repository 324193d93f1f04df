/*
 * Request linking an image id to a load id under a document type.
 */
package com.brirario.my20.models.goload

data class AddLoadDocRequest(val loadId:Int, val imageId:Int, val documentType:String)
