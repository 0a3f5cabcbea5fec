package cz.dorvezo.startup.meta

/**
 * The `<meta-data>` of the application's manifest entry; no built code reads any.
 */
class MetaDataHolder
