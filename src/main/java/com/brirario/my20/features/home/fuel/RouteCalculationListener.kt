package com.brirario.my20.features.home.fuel

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapRoute
import com.here.android.mpa.routing.CoreRouter
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.RoutingError
import com.brirario.my20.R
import com.brirario.my20.features.home.HomeActivity

class RouteCalculationListener(private val fragment: FuelFragment): CoreRouter.Listener {
    /**
     * Each progress tick calls showProgress. hideProgress runs once, when the calculation
     * finishes.
     */
    override fun onProgress(progress: Int) {
        fragment.showProgress()
    }

    override fun onCalculateRouteFinished(results: List<RouteResult>?, error: RoutingError?) {
        fragment.hideProgress()
        //Check if calculation was successfull
        val route = results?.getOrNull(0)?.route
        if (error == RoutingError.NONE && route != null) {
            //Add new route to the map
            fragment.mapRoute =  MapRoute(route)
            //change "finish route" button config
            val finishRouteButton: Button = (fragment.context as HomeActivity).findViewById(R.id.finish_route)
            finishRouteButton.visibility = View.VISIBLE

            //hide search view
            fragment.searchView?.visibility = View.GONE

            //Add route to the map
            fragment.map?.addMapObject(fragment.mapRoute)
            //create a zoom boundinx box of the route
            val gbb = route.boundingBox
            // Widens the route's box on both axes so the route is not drawn right at the screen
            // edge.
            gbb.expand(10000f, 10000f)
            //Change the mapView's viewport, to highlight the route
            fragment.map?.zoomTo(gbb, Map.Animation.NONE, 0f)

            //show start route button
            val startRouteButton: Button = fragment.view!!.findViewById(R.id.startRoute)
            startRouteButton.visibility = View.VISIBLE

            //Add start button listener
            fragment.view!!.findViewById<Button>(R.id.startRoute).setOnClickListener {
                //Create a Disclaimer dialog
                val activity = fragment.context as HomeActivity
                val builder = AlertDialog.Builder(activity)
                // The route starts only after the driver taps OK on the non-cancelable disclaimer.
                builder.setMessage("Routing based on:\n13\u20196\" H, 65\u2019 L, 8.5\u2019 W\n80,000 lbs GVW\n\n-Do NOT follow instructions that you judge to be unsafe or illegal.\n-Obey all local laws.\n-Phone use may be prohibited by law.\n-Keep hands free while driving.\n-Keep road safety your top priority.\n-You are responsible for driving.").setCancelable(false)
                    .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                        fragment.startRoute(route)
                    })
                val alert = builder.create()
                alert.show()
            }

            //hide pins and filter pois when route available
            fragment.hideBottomButtons()
        } else {
            // Shown both for a routing error and for a missing route.
            fragment.showMessage("There was an error calculating the route. Please try again.")
        }
    }
}
