package com.amap.api.services.route;

/**
 * Stand-in for AMap's drive route answer (AMap search SDK, not served by any registry here): only
 * walking routes are computed, so this type is never filled.
 */
public class DriveRouteResult {
}
