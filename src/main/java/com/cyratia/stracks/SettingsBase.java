package com.cyratia.stracks;

/**
 * No members of its own; behaviour comes entirely from helper.VersionHelper.
 */
final class SettingsBase extends helper.VersionHelper {
}
