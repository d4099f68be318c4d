/*
 * Stand-in for the ad SDK's AdError, which no registry here serves. The stand-in ad never fails,
 * so nothing makes one.
 */
package com.facebook.ads;

public class AdError {
}
