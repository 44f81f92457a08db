package dk.velberel.bnet.area.genericform.models.metadata

/**
 * Whether a picker row shows its title and value on one line or on two.
 */
enum class FormViewPresentationStyle {
    singleLine,
    multipleLines
}
