package org.alvilix.mangahot.utils.choicecontrol;

/**
 * The controller that ModalChoiceCallback names; nothing in the app uses its members yet.
 */
public class ModalChoiceController {
}
