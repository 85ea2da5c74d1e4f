package com.amap.api.services.route;

/**
 * Stand-in for AMap's bus route answer (AMap search SDK, not served by any registry here): only
 * walking routes are computed, so this type is never filled.
 */
public class BusRouteResult {
}
