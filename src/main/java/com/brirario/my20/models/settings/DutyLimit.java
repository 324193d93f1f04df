/*
 * Plain bean for a duty cycle's period, its limit and a rule-set name, filled through its setters
 * after the no-argument constructor; until then the ints read as 0 and ruleSet reads as null.
 */
package com.brirario.my20.models.settings;

public class DutyLimit {
    private int dutyCyclePeriod;
    private int dutyCycleLimit;
    private String ruleSet;

    public DutyLimit() {

    }

    public int getDutyCyclePeriod() {
        return dutyCyclePeriod;
    }

    public void setDutyCyclePeriod(int dutyCyclePeriod) {
        this.dutyCyclePeriod = dutyCyclePeriod;
    }

    public int getDutyCycleLimit() {
        return dutyCycleLimit;
    }

    public void setDutyCycleLimit(int dutyCycleLimit) {
        this.dutyCycleLimit = dutyCycleLimit;
    }

    public String getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(String ruleSet) {
        this.ruleSet = ruleSet;
    }
}
