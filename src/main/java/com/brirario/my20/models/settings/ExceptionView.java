package com.brirario.my20.models.settings;

import com.brirario.eldlogapi.model.ExemptionType;

/**
 * One row of the exemptions screen: an exemption type and whether it is on.
 */
public class ExceptionView {

    private ExemptionType exemptionType;
    private boolean active;
    private boolean enable = true;

    public ExceptionView(ExemptionType exemptionType, boolean active) {
        this.exemptionType = exemptionType;
        this.active = active;
    }

    public ExemptionType getExemptionType() {
        return exemptionType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Whether the row's switch is enabled; rows start enabled.
     */
    public boolean isEnable() {
        return enable;
    }
}
