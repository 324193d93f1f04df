/*
 * Shared by the settings enums so each exposes an int string-resource description.
 */
package com.brirario.my20.models.settings;

public interface ISettingsElement {
    int getDescription();
}
