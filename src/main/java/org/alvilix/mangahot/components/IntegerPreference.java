/*
 * Single-method interface that gives back an int through getValue.
 */
package org.alvilix.mangahot.components;

public interface IntegerPreference {
    int getValue();
}
