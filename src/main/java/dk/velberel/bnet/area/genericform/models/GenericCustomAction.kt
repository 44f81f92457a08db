/*
 * Pairs an action title with the container-model listener tied to that action.
 */
package dk.velberel.bnet.area.genericform.models

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener

data class GenericCustomAction(
    val actionTitle: String,
    val listener: OnGetContainerModelListener
)
