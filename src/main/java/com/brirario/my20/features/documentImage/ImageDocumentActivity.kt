/*
 * Shows or picks one document image with its notes and passes the outcome back to the caller
 * through setResult. loadUri fills uri, imageId and notes from the intent extras, and loadImage
 * shows them with Glide. With no image yet, tapping the image area launches ImagePicker, and
 * onActivityResult stores and shows the picked file. Saving needs non-empty notes and returns uri,
 * id and notes. The trash-styled navigation button asks for confirmation and returns the id with a
 * delete flag instead.
 */
package com.brirario.my20.features.documentImage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_image_document.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ImageDocumentActivity : BaseActivity(), CoroutineScope {

    /**
     * Null until set from the intent or the picker; once set, taps no longer open the picker.
     */
    var uri: String? = null
    /**
     * Only read from the intent and returned unchanged in both the save and the delete result.
     */
    var imageId: String? = null
    var notes: String? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_document)
        // loadUri must run first, because loadImage does nothing while uri is null.
        loadUri()
        loadImage()
        setSupportActionBar(toolbar)
        // The home button is drawn as a trash can, and onOptionsItemSelected treats its press as
        // delete, not as up navigation.
        toolbar.setNavigationIcon(R.drawable.ic_trash_icon)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setTitle(R.string.image_document_title)
        }
        documentImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (uri == null) {
                    askForImage()
                }
            }
        })
    }

    private fun loadUri() {
        // The id and notes are read only when the image extra is present, so a caller passing only
        // an id starts empty.
        if (intent.hasExtra("documentImageResult")) {
            uri = intent?.extras?.getString("documentImageResult")
            imageId = intent?.extras?.getString("documentImageResultUUID")
            notes = intent?.extras?.getString("documentImageResultNotes")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_document, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun loadImage() {
        if (uri != null) {
            Glide.with(documentImage.context)
                .load(uri)
                .into(findViewById(R.id.documentImage))

            // Null notes show as an empty field.
            notesField.text = SpannableStringBuilder(notes ?: "")

            pressToAdd.visibility = View.GONE
        }
    }

    private fun askForImage() {
        if (uri != null)
            return
        ImagePicker.with(this)
            .compress(1024)
            .galleryMimeTypes(arrayOf("image/png", "image/jpg", "image/jpeg"))
            .maxResultSize(1080, 1080)
            .start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onDeleteImage()
        } else if (item.itemId == R.id.action_save) {
            onSave(uri)
        }
        // The base handler still runs after either action.
        return super.onOptionsItemSelected(item)
    }

    private fun onDeleteImage() {
        MaterialDialog.Builder(this)
            .title(R.string.image_document_delete_prompt)
            .positiveText(R.string.change_vin_prompt_yes)
            .negativeText(R.string.change_vin_prompt_no)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    // The delete result carries no uri, so the caller can only match the image by
                    // its id.
                    var intent: Intent = Intent()
                    intent.putExtra("documentImageResultUUID", imageId)
                    intent.putExtra("documentImageResultDelete", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
            .build()
            .show()
    }

    private fun onSave(uri: String?) {
        // Notes are required but an image is not, so a null uri can be returned as is.
        if (notesField.text.isEmpty()) {
            showAlert(getString(R.string.image_document_notes_required))
            return
        }
        var intent: Intent = Intent()
        intent.putExtra("documentImageResult", uri)
        intent.putExtra("documentImageResultUUID", imageId)
        intent.putExtra("documentImageResultNotes", notesField.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is treated as a picker result, whatever the requestCode. The !! throws if
        // the picker returned no file.
        if (resultCode == Activity.RESULT_OK) {
            val file: File = ImagePicker.getFile(data)!!
            // Only the path part of the file URI is kept, e.g. a plain absolute path, and it is
            // later returned as documentImageResult.
            uri = file.toURI().path

            Glide.with(documentImage.context)
                .load(uri)
                .into(findViewById(R.id.documentImage))

            pressToAdd.visibility = View.GONE
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // Other result codes, such as a cancel, change nothing and leave uri as it was.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val RESULT_CODE = 100
    }

}
