/*
 * Carries an approved firmware version string and its release date. Unlike the other replies here
 * it also has setters, so code can fill or change both values after parsing.
 */
package com.brirario.my20.network.responses;

import java.util.Date;

public class FirmwareResponse {
    private String approvedFirmwareVersion;
    private Date releaseDate;

    public String getApprovedFirmwareVersion() {
        return approvedFirmwareVersion;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setApprovedFirmwareVersion(String approvedFirmwareVersion) {
        this.approvedFirmwareVersion = approvedFirmwareVersion;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }
}
