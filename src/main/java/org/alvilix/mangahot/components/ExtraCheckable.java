/*
 * Adds a setCheckedAnimated method to the standard Checkable interface.
 */
package org.alvilix.mangahot.components;

import android.widget.Checkable;

public interface ExtraCheckable extends Checkable {

    void setCheckedAnimated(boolean isChecked);
}
