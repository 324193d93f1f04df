/*
 * Wraps a list of VehicleInspectionReport models from the log API package; the list is null if the
 * JSON key is missing.
 */
package com.brirario.my20.network.responses;

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;

import java.util.List;

public class VehicleInspectionReportsResponse {
    private List<VehicleInspectionReport> vehicleInspectionReports;

    public List<VehicleInspectionReport> getVehicleInspectionReports() {
        return vehicleInspectionReports;
    }
}
