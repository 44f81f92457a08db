package dk.velberel.bnet.models.translation

/**
 * A text shown translated in place of its original: the language and the translated content.
 */
class Translated(val languageCode: String, val content: String)
