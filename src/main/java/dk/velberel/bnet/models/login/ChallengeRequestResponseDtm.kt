/*
 * Reply to a challenge request: a possibly null ActivationType and a useEmail flag.
 */
package dk.velberel.bnet.models.login

data class ChallengeRequestResponseDtm(val activationType: ActivationType?, val useEmail: Boolean)
