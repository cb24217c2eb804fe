/*
 * Empty marker event; being posted is its only signal of a search click.
 */
package com.wm.travel.ui.event;

public class ImmediateSearchClickEvent {
}
