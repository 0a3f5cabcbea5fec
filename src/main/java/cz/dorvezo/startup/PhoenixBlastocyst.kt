package cz.dorvezo.startup

/**
 * The startup of ProcessPhoenix's process, which only restarts the app.
 */
class PhoenixBlastocyst(embryo: Embryo) : StartupBlastocyst(embryo, StartupLifecycle.State.Base)
