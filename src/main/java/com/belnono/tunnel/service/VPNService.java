/*
 * Holds one static start time in milliseconds, which stays 0 until something sets it.
 */
package com.belnono.tunnel.service;

/* What the main screen reads of the engine of the app's other modes; that engine is not part of this project. */
public class VPNService {
    public static long startTimeMillis = 0;
}
