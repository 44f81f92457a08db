package dk.velberel.bnet.Interfaces

import dk.velberel.bnet.models.profile.Child

/**
 * A screen about one child: the host hands it the child before showing it.
 */
interface ChildConsumer {
    fun setChild(child: Child)
}
