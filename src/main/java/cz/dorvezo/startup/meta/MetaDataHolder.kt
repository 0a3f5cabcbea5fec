package cz.dorvezo.startup.meta

/**
 * The `<meta-data>` of the application's manifest entry; the app reads none.
 */
class MetaDataHolder
