/*
 * Adds no members; it only gives this package a final subclass of VersionHelper.
 */
package com.cyratia.activity;

import util.VersionHelper;

final class TimedViewHolder extends VersionHelper {
}
