/*
 * Activity that only inflates the chat image viewer layout when created and adds nothing beyond
 * BaseActivity.
 */
package com.brirario.my20.features.messages

import android.os.Bundle

import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity

/**
 * Activity to display image
 */

class ChatImageViewer: BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_image_viewer)
    }
}
