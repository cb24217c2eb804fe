/*
 * Empty marker event signalling that car verification has finished.
 */
package com.wm.travel.ui.event;

public class VerifyCarFinishEvent {
}
