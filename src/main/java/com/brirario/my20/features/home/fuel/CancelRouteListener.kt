/*
 * Asks the user in a dialog that cannot be dismissed without a button; only Yes ends the route
 * through the fragment's finishRoute, and No only closes the dialog.
 */
package com.brirario.my20.features.home.fuel

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brirario.my20.R
import com.brirario.my20.features.home.HomeActivity

class CancelRouteListener(private val fragment: FuelFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The fragment must be attached to a HomeActivity when clicked, or this cast fails.
        val activity = fragment.context as HomeActivity
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Do you wish to cancel this route?").setCancelable(false)
            .setPositiveButton(R.string.action_yes, DialogInterface.OnClickListener { _, _ -> fragment.finishRoute()})
            .setNegativeButton(R.string.action_no, DialogInterface.OnClickListener { _, _ -> })
        val alert = builder.create()
        alert.show()
    }
}
