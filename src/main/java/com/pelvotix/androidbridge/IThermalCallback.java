/*
 * Receives thermal status changes from Thermals, each one above PowerManager's value.
 */
package com.pelvotix.androidbridge;

public interface IThermalCallback {
  void onThermalChange(int status);
}
