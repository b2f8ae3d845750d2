package com.cyratia.stracks;

/**
 * No members of its own; behaviour comes entirely from util.VersionHelper.
 */
final class SettingsBase extends util.VersionHelper {
}
