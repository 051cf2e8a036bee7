/*
 * Holds the scopes and permissions string of an application's install settings.
 */
package cloud.renravan.ktdiscord.application

import kotlinx.serialization.Serializable

@Serializable
class InstallParams(val scopes: Array<String>, val permissions: String) {
}
