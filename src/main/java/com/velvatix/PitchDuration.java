package com.velvatix;

import java.io.Serializable;

/** PitchDuration represents the duration of one Pitch in a section.
 * The duration is the length of time for which the pitch is held.
 * A Pitch and Duration are considered the basic building blocks used
 * in the makeup of a section.
 *
 */
public class PitchDuration implements Serializable {

   /**
    * Stored as given with no range check, so zero or negative values are kept.
    */
   private double duration;

   //*********************************************************
   public PitchDuration(double theDur)
   {
      duration = theDur;
   }

   public double getDuration() {
      return duration;
   }

   public void setDuration(double newDuration) {
      duration = newDuration;
   }

}
