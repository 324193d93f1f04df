/*
 * Shows a bottom sheet for one lock, fills it with the lock's serial, MAC and battery level, and
 * then fetches the server's record for that MAC to get the lock's name and id. Tapping the lock
 * button while the lock state is not 0 asks the server to authorize an unlock with the lock's
 * session. It then passes the returned commands to the lock. Lock results arrive as EventBus
 * events only between onStart and onStop and update the button's look, and an unlock event also
 * posts a confirmation with battery, location and time. Network calls run on a new thread and
 * deliver results on the main thread.
 */
package com.brirario.my20.features.lock

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brirario.eldlogapi.location
import com.brirario.my20.R
import com.brirario.my20.features.base.basedrawer.BaseDrawerActivity
import com.brirario.my20.models.Lock
import com.brirario.my20.models.LockConfirmationRequest
import com.brirario.my20.models.LockUnlockRequest
import com.brirario.my20.models.LockWasDisconnected
import com.brirario.my20.models.LockWasLocked
import com.brirario.my20.models.LockWasUnlocked
import com.brirario.my20.network.api.DriversService
import com.brirario.my20.network.api.ServiceFactory
import com.noke.nokemobilelibrary.NokeDevice
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.Date

/**
 * The lock comes in through the constructor, and lockObject stays null until loadLockInformation
 * succeeds, so unlock cannot proceed before then.
 */
class LockBottomSheet(val nokeLock: NokeDevice) : BottomSheetDialogFragment() {
    /**
     * Stays null until the dialog is first shown, which is when onCreateDialog's show listener
     * assigns it.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private val service: DriversService = ServiceFactory.createService(DriversService::class.java)
    private val subscriptions = CompositeSubscription()
    private var lockObject: Lock? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The server lookup starts first, but its result is delivered on the main thread only
        // after this method returns, so the name and serial it sets replace the values prepareView
        // writes.
        loadLockInformation()
        setListeners()
        prepareView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lock_bottom_sheet, container, false)
    }

    companion object {
        private const val TAG = "LockBottomSheet"

        fun showNewInstance(fragmentManager: FragmentManager, lock: NokeDevice) {
            // Finding an existing fragment under TAG means the sheet is already showing, so a
            // second copy is not added.
            if (fragmentManager.findFragmentByTag(TAG) == null){
                val bottomSheet = LockBottomSheet(lock)
                val args = Bundle()
                bottomSheet.arguments = args
                bottomSheet.show(fragmentManager, TAG)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun prepareView() {
        requireView().findViewById<TextView>(R.id.lockName).text = ""
        requireView().findViewById<TextView>(R.id.serialNumber).text = nokeLock.serial
        requireView().findViewById<TextView>(R.id.macAddress).text = nokeLock.mac

        // getBatteryPercentage takes the first matching range, so 2850 mV gives 0.0 and 2875 gives
        // 16.67. For example, 2960 mV gives 66.68, the label shows "66%" because toInt truncates,
        // and the bar height is 66.68/100*27 ≈ 18.0 dp, which is 36 px at density 2.
        val batteryLevel = getBatteryPercentage(nokeLock.battery)
        requireView().findViewById<TextView>(R.id.batteryLevel).text = "${batteryLevel.toInt()}%"
        val fillContainer = requireView().findViewById<View>(R.id.batteryLevelGraph)
        val layoutParams = fillContainer.layoutParams
        layoutParams.height = ((batteryLevel / 100 * 27).toFloat() * Resources.getSystem().displayMetrics.density).toInt()
        requireView().findViewById<View>(R.id.batteryLevelGraph).layoutParams = layoutParams

        // A lock state of 0 gives the sheet the unlocked look from the start, and this path also
        // sends the unlock confirmation.
        if (nokeLock.lockState == 0) {
            lockWasUnlocked(LockWasUnlocked())
        }
    }

    /**
     * The loading text takes the place of the action icon, and hideLoading swaps them back.
     */
    private fun showLoading(message: String) {
        requireView().findViewById<TextView>(R.id.loadingText).text = message
        requireView().findViewById<TextView>(R.id.loadingText).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.lockActionIcon).visibility = View.GONE
    }

    private fun hideLoading() {
        requireView().findViewById<TextView>(R.id.loadingText).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.lockActionIcon).visibility = View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(DialogInterface.OnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            // Captured so the info button can expand the sheet; before the first show, behavior is
            // null and the ?. call there does nothing.
            behavior = BottomSheetBehavior.from(bottomSheet!!)
        })
        return dialog
    }

    private fun setListeners() {
        // Each tap on the battery case toggles the percentage label.
        requireView().findViewById<ImageView>(R.id.batteryCase).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.batteryLevel).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.batteryLevel).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.batteryLevel).visibility = View.GONE
            }
        }

        requireView().findViewById<ImageView>(R.id.infoButton).setOnClickListener {
            var layoutParams = requireView().findViewById<LinearLayout>(R.id.lockSheetLayout).layoutParams
            if (requireView().findViewById<LinearLayout>(R.id.infoData).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.infoData).visibility = View.VISIBLE
                // The sheet is 420 dp tall with the info rows shown and 330 dp without them.
                // Reassigning layoutParams below applies the height, and the sheet is then
                // expanded so the new height is fully visible.
                layoutParams.height = (420 * Resources.getSystem().displayMetrics.density).toInt()
            } else {
                requireView().findViewById<LinearLayout>(R.id.infoData).visibility = View.GONE
                layoutParams.height = (330 * Resources.getSystem().displayMetrics.density).toInt()
            }
            requireView().findViewById<LinearLayout>(R.id.lockSheetLayout).layoutParams = layoutParams
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        requireView().findViewById<RelativeLayout>(R.id.lockButton).setOnClickListener {
            // With state 0 a tap only closes the sheet; any other state starts the two-step
            // unlock.
            if (nokeLock.lockState == 0) {
                this.dismiss()
            } else {
                unlock()
            }
        }
    }

    // Loading from the server the information about the touched lock.
    // Getting this way the id of the lock needed to make the unlock request.
    private fun loadLockInformation() {
        // The MAC is upper-cased for the lookup. On failure an alert is shown and lockObject keeps
        // its previous value.
        subscriptions.add(service.getLock(nokeLock.mac.toUpperCase())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    lockObject = it
                    requireView().findViewById<TextView>(R.id.lockName).text = it.name
                    requireView().findViewById<TextView>(R.id.serialNumber).text = it.serialNumber
                }, {
                    (context as? BaseDrawerActivity)?.showAlert(context?.getString(R.string.lock_not_available) ?: "")
                }))
    }

    // Unlocking the Lock. Two steps
    // First authorizing the unlocking request with the server.
    // Second sending the commands to the lock.
    private fun unlock() {
        // Without a server id no unlock request can be built, so the user is alerted and the
        // lookup is retried so that a later tap can succeed.
        if (lockObject?.id == null) {
            (context as? BaseDrawerActivity)?.showAlert(context?.getString(R.string.lock_not_available) ?: "")
            loadLockInformation()
            return
        }

        showLoading("Authorizing")
        subscriptions.add(service.unlockLock(lockObject?.id ?: 0, LockUnlockRequest(nokeLock.session))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading("Unlocking")
                    // The "Unlocking" text stays up until a lock event calls hideLoading.
                    nokeLock.sendCommands(it.data.commands)
                }, {
                    // On a failed authorization the action icon comes back.
                    hideLoading()
                    (context as? BaseDrawerActivity)?.showAlert(context?.getString(R.string.lock_not_available) ?: "")
                }))
    }

    // Sending a confirmation request with current information about the lock.
    private fun unlockConfirmation() {
        // Fire-and-forget: both subscriber callbacks are empty, so the response and any error are
        // dropped. The id falls back to 0 while lockObject is null, and the battery is sent as a
        // whole percentage.
        subscriptions.add(service.unlockConfirmation(this.lockObject?.id ?: 0, LockConfirmationRequest(getBatteryPercentage(nokeLock.battery).toInt(), location.first.toDouble(), location.second.toDouble(), Date()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}))
    }

    /**
     * Delivered on the main thread because each handler changes views, and only while the fragment
     * is registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockWasUnlocked(event: LockWasUnlocked) {
        hideLoading()
        requireView().findViewById<RelativeLayout>(R.id.lockButton).setBackgroundResource(R.drawable.circle_lock_gray)
        requireView().findViewById<ImageView>(R.id.lockActionIcon).setImageResource(R.drawable.ic_big_lock_unlocked)
        unlockConfirmation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockWasLocked(event: LockWasLocked) {
        hideLoading()
        requireView().findViewById<RelativeLayout>(R.id.lockButton).setBackgroundResource(R.drawable.circle)
        requireView().findViewById<ImageView>(R.id.lockActionIcon).setImageResource(R.drawable.ic_big_lock_locked)
    }

    /**
     * A disconnect closes the sheet, which ends any pending loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockWasDisconnected(event: LockWasDisconnected) {
        hideLoading()
        dismiss()
    }

    // Maps the battery voltage in millivolts to a charge percentage.
    private fun getBatteryPercentage(millivolts: Int): Double = when (millivolts) {
        in 0..2850 -> 0.0
        in 2850..2875 -> 16.67
        in 2875..2900 -> 33.34
        in 2900..2950 -> 50.01
        in 2950..2975 -> 66.68
        in 2975..3000 -> 83.85
        in 3000..Int.MAX_VALUE -> 100.0
        else -> 0.0
    }
}
