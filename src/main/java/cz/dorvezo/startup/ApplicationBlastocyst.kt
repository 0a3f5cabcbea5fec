/*
 * Brings the process up state by state. The base class handles each upgrade first, and then this
 * class adds its own work. At the SDK state the SDK services are initialized. At the GUI state,
 * the target passed to the base class, the application services are registered and started and the
 * native app interface is installed. States other than SDK and GUI add nothing here.
 */
package cz.dorvezo.startup

import cz.dorvezo.appinterface.GuiAppInterfaceService
import cz.dorvezo.appinterface.NativeGuiAppInterface
import cz.dorvezo.browser.service.urlcommand.UrlCommandService
import cz.dorvezo.dialog.ShareFileDialogService
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.notification.GuiNotificationService
import cz.dorvezo.softphone.app.GuiNotificationServiceImpl
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.content.NativeSoftphoneGuiAndroidSoftphoneAppInterface
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.softphone.notification.channel.impl.ChannelManagerImpl
import cz.dorvezo.startup.StartupLifecycle.State

/**
 * The startup of the app's own process: base services, then the SDK services, then the application services.
 */
class ApplicationBlastocyst(embryo: Embryo) : StartupBlastocyst(embryo, State.GUI) {

    override fun onUpgrade(state: State) {
        // The superclass step runs first, so that whatever it sets up for this state is in place
        // before the additions below.
        super.onUpgrade(state)
        when (state) {
            State.SDK -> {
                SDKServices.init(embryo)
                // Runs after SDKServices.init, within the same SDK upgrade step.
                NativeGuiAppInterface.resetIfRequested()
            }
            State.GUI -> {
                // Every registration must come before start, which concludes the manager's
                // registration and starts the services.
                applicationServices.register(ChannelManager::class.java, ChannelManagerImpl(embryo))
                applicationServices.register(GuiCallHandler::class.java, GuiCallHandler())
                applicationServices.register(MessageHandler::class.java, MessageHandler())
                applicationServices.register(GuiAppInterfaceService::class.java, GuiAppInterfaceService())
                applicationServices.register(UrlCommandService::class.java, UrlCommandService())
                applicationServices.register(GuiNotificationService::class.java, GuiNotificationServiceImpl())
                applicationServices.register(ShareFileDialogService::class.java, ShareFileDialogService())
                applicationServices.start(embryo)
                // The app interface is installed only after the application services have been
                // started.
                Instance.setAppInterface(NativeSoftphoneGuiAndroidSoftphoneAppInterface())
            }
            else -> {}
        }
    }
}
