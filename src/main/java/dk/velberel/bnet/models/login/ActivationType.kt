package dk.velberel.bnet.models.login

/**
 * How the two-factor code was sent.
 */
enum class ActivationType {
    Sms, Email
}
