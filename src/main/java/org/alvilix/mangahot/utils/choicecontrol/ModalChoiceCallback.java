/*
 * Adds to ActionMode.Callback a hook reporting a choice change at a position.
 */
package org.alvilix.mangahot.utils.choicecontrol;

import android.view.ActionMode;

public interface ModalChoiceCallback extends ActionMode.Callback {
    void onChoiceChanged(ActionMode mode, ModalChoiceController controller, int position);
}
