package cz.dorvezo.startup

/**
 * The startup of the process that shows a startup failure.
 */
class StartupExceptionBlastocyst(embryo: Embryo) : StartupBlastocyst(embryo, StartupLifecycle.State.Base)
