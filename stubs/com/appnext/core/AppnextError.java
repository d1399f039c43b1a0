// Stand-in for an ad service (not rebuilt): it serves no ad and calls no listener.
package com.appnext.core;

public class AppnextError {
}
