/*
 * Holds an application's JSON fields; icon and install_params may be absent and then stay null.
 */
package cloud.renravan.ktdiscord.application

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Application(
    val id: String,
    val name: String,
    val icon: String? = null,
    val description: String,
    @SerialName("install_params") val installParams: InstallParams? = null,
)
