package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest: asks for nothing.
 */
public class AdRequest {
}
