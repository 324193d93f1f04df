/*
 * Lists vehicle defect categories, each keyed by a string resource id that the lookups switch on.
 * getImage maps a constant to its icon. The static getArray and getSpanishDescription take a bare
 * description id, so callers holding only that int can fetch the category's detail array resource
 * or a fixed Spanish label. A new category needs a case in all three switches, or it falls through
 * to the defaults.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;

public enum TypeDefect implements ISettingsElement {
    BRAKE_SYSTEM(R.string.brake_system),
    COUPLING_DEVICES(R.string.coupling_devices),
    EXHAUST_SYSTEM(R.string.exhaust_system),
    FUEL_SYSTEM(R.string.fuel_system),
    LIGHTING_DEVICES(R.string.lighting_devices),
    SAFE_LOADING(R.string.safe_loading),
    STEERING_MECHANISM(R.string.steering_mechanism),
    SUSPENSION(R.string.suspension),
    FRAME(R.string.frame),
    TIRES(R.string.tires),
    WHEELS_AND_RIMS(R.string.wheels_and_rims),
    WINDSHIELD_WIPERS(R.string.windshield_wipers),
    MOTORCOACH_SEATS(R.string.motorcoach_seats),
    OTHER(R.string.other);

    private final int description;

    TypeDefect(int description) {
        this.description = description;
    }

    @Override
    public int getDescription() {
        return description;
    }

    /**
     * Every constant has a case, so the default brakes icon is reached only if a constant lacks
     * one.
     */
    public int getImage() {
        switch (description) {
            case R.string.brake_system:
                return R.drawable.ic_brakes;
            case R.string.coupling_devices:
                return R.drawable.ic_coupling;
            case R.string.exhaust_system:
                return R.drawable.ic_exhaust;
            case R.string.fuel_system:
                return R.drawable.ic_fuel_system;
            case R.string.lighting_devices:
                return R.drawable.ic_lighting_devices;
            case R.string.safe_loading:
                return R.drawable.ic_safe_loading;
            case R.string.steering_mechanism:
                return R.drawable.ic_steering_mech;
            case R.string.suspension:
                return R.drawable.ic_suspension;
            case R.string.frame:
                return R.drawable.ic_frame;
            case R.string.tires:
                return R.drawable.ic_tires;
            case R.string.wheels_and_rims:
                return R.drawable.ic_wheels_rims;
            case R.string.windshield_wipers:
                return R.drawable.ic_windshield;
            case R.string.motorcoach_seats:
                return R.drawable.ic_motorcoach;
            case R.string.other:
                return R.drawable.ic_other;
            default:
                return R.drawable.ic_brakes;
        }
    }

    /**
     * Any int may be passed. An id that matches no category, such as one from another enum, yields
     * the brake system array instead of failing, so callers can't tell a miss from a real brake
     * lookup.
     */
    public static int getArray(int description) {
        // Each case returns the array resource with the same name as the string resource it
        // matches, so the pairing holds by name.
        switch (description) {
            case R.string.brake_system:
                return R.array.brake_system;
            case R.string.coupling_devices:
                return R.array.coupling_devices;
            case R.string.exhaust_system:
                return R.array.exhaust_system;
            case R.string.fuel_system:
                return R.array.fuel_system;
            case R.string.lighting_devices:
                return R.array.lighting_devices;
            case R.string.safe_loading:
                return R.array.safe_loading;
            case R.string.steering_mechanism:
                return R.array.steering_mechanism;
            case R.string.suspension:
                return R.array.suspension;
            case R.string.frame:
                return R.array.frame;
            case R.string.tires:
                return R.array.tires;
            case R.string.wheels_and_rims:
                return R.array.wheels_and_rims;
            case R.string.windshield_wipers:
                return R.array.windshield_wipers;
            case R.string.motorcoach_seats:
                return R.array.motorcoach_seats;
            case R.string.other:
                return R.array.other;
            default:
                return R.array.brake_system;
        }
    }

    /**
     * Labels are fixed literals, not resources, so they don't follow the device locale; for
     * example the id of TIRES gives Llantas.
     */
    public static String getSpanishDescription(int description) {
        switch (description) {
            case R.string.brake_system:
                return "Sistema de frenos";
            case R.string.coupling_devices:
                return "Sistemas de enganche";
            case R.string.exhaust_system:
                return "Sistema de escape";
            case R.string.fuel_system:
                return "Sistema de combustible";
            case R.string.lighting_devices:
                return "Dispositivos lumínicos";
            case R.string.safe_loading:
                return "Sistema de carga";
            case R.string.steering_mechanism:
                return "Mecanismo de dirección";
            case R.string.suspension:
                return "Suspensión";
            case R.string.frame:
                return "Chasis";
            case R.string.tires:
                return "Llantas";
            case R.string.wheels_and_rims:
                return "Ruedas y rines";
            case R.string.windshield_wipers:
                return "Limpiaparabrisas";
            case R.string.motorcoach_seats:
                return "Asientos";
            case R.string.other:
                return "Otro";
            // An unmatched id returns an empty string rather than null, so the result can be
            // displayed or concatenated without a null check.
            default:
                return "";
        }
    }
}
