/*
 * Binds a list of PendingDataItem values to rows of the pending_data_item layout. For each
 * position, getView fills a row with the item's title, a download or upload icon, and a
 * remaining-of-total count. It also derives one completion percentage and shows it both in a
 * progress bar and as text.
 */
package com.brirario.my20.features.pendingdata

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.brirario.my20.R

class PendingDataAdapter(
    adapterContext: Context,
    private val dataSource: ArrayList<PendingDataItem>
) : ArrayAdapter<PendingDataItem>(
    adapterContext, R.layout.pending_data_item, dataSource
) {
    /**
     * A fresh row is inflated on every call and convertView is never reused, which is what the
     * suppressed ViewHolder check concerns.
     */
    @SuppressLint("ViewHolder", "SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rowView: View = inflater.inflate(R.layout.pending_data_item, parent, false)
        val item = dataSource[position]
        var progressPercent = 0
        // With a zero total the percentage stays 0 and no division happens. Example: total 4, left
        // 1 gives 1/4*100 = 25, so 100 - 25 = 75 percent done.
        if (item.totalObjects != 0) {
            progressPercent =
                100 - (item.leftObjects.toFloat() / item.totalObjects * 100).toInt()
        }
        val progressBar = rowView.findViewById<ProgressBar>(R.id.progressBar2)
        progressBar.max = 100
        progressBar.progress = progressPercent
        val iconView = rowView.findViewById<ImageView>(R.id.eldActionIcon)
        if (item.isDownload) {
            iconView.setImageResource(R.drawable.download_gray_circle)
        } else {
            iconView.setImageResource(R.drawable.upload_gray_circle)
        }
        (rowView.findViewById(R.id.textProgressPercentage) as TextView).text = "$progressPercent%"
        (rowView.findViewById(R.id.textPendingDataList) as TextView).text = item.title
        (rowView.findViewById(R.id.textItemsLeft) as TextView).text = (
                "" + item.leftObjects.toString() + " "
                        + context.getText(R.string.pending_of) + " "
                        + item.totalObjects.toString()
                        + " " +
                        context.getText(R.string.left)
                )
        return rowView
    }
}
