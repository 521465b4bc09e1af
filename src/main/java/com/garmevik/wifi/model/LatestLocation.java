/*
 * Empty class with no fields or methods.
 */
package com.garmevik.wifi.model;

public class LatestLocation {}
