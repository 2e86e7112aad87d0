package appy.feez;

/**
 * App-wide switches.
 */
public class Appyfeez_Const {
    // Ads on: the details and help screens load a banner and an interstitial.
    public static boolean isActive_adMob = true;
}
