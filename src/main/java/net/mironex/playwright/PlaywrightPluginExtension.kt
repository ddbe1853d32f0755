/*
 * Holds the Playwright library version that the plugin adds as a dependency.
 */
package net.mironex.playwright

import org.gradle.api.provider.Property

interface PlaywrightPluginExtension {

    val toolVersion: Property<String>
}
