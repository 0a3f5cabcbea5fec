/*
 * Collects service definitions from registry callbacks and turns them into one started service
 * manager. Callbacks added through registerServices, beginning with the built-in defaults from the
 * static block, are kept in a list; init replays them in order into one insertion-ordered map, so
 * a later callback registering the same interface replaces the earlier provider. Each provider is
 * then invoked once, its implementation is registered with the manager, and the manager is started
 * with the application context. A running flag blocks new registrations until terminate releases
 * the manager.
 */
package cz.dorvezo.libsoftphone.support;

import android.content.Context;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.LifecyclingServiceManager;
import cz.dorvezo.ali.sm.MutableServiceManager;
import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.badge.BadgeServiceImpl;
import cz.dorvezo.libsoftphone.call.CallRedirectionManager;
import cz.dorvezo.libsoftphone.call.CallRedirectionManagerCallbacks;
import cz.dorvezo.libsoftphone.call.CallRedirectionManagerImpl;
import cz.dorvezo.libsoftphone.call.GSMCallsService;
import cz.dorvezo.libsoftphone.call.GSMCallsServiceImpl;
import cz.dorvezo.libsoftphone.dnd.DnDService;
import cz.dorvezo.libsoftphone.dnd.DnDServiceImpl;
import cz.dorvezo.libsoftphone.internal.location.LocationStateManager;
import cz.dorvezo.libsoftphone.internal.location.LocationStateManagerImpl;
import cz.dorvezo.libsoftphone.internal.sensors.SensorServiceImpl;
import cz.dorvezo.libsoftphone.internal.sensors.SensorsService;
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsService;
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsServiceImpl;
import cz.dorvezo.libsoftphone.internal.service.keepalive.KeepAliveService;
import cz.dorvezo.libsoftphone.internal.service.keepalive.KeepAliveServiceImpl;
import cz.dorvezo.libsoftphone.internal.service.registration.RegistrationService;
import cz.dorvezo.libsoftphone.internal.service.registration.RegistrationServiceImpl;
import cz.dorvezo.libsoftphone.media.ImageProcessorService;
import cz.dorvezo.libsoftphone.media.ImageProcessorServiceImpl;
import cz.dorvezo.libsoftphone.media.MediaPropertiesService;
import cz.dorvezo.libsoftphone.media.MediaPropertiesServiceImpl;
import cz.dorvezo.libsoftphone.media.ThumbnailProcessorService;
import cz.dorvezo.libsoftphone.media.ThumbnailProcessorServiceImpl;
import cz.dorvezo.libsoftphone.media.VideoProcessorService;
import cz.dorvezo.libsoftphone.support.service.AssetService;
import cz.dorvezo.libsoftphone.support.service.AssetServiceImpl;
import cz.dorvezo.libsoftphone.support.service.LocaleService;
import cz.dorvezo.libsoftphone.support.service.LocaleServiceImpl;
import cz.dorvezo.libsoftphone.tracking.TrackingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * SDK Services providing some common softphone functions as a
 * part of SDK for external use or support for internal use for SDK.
 */
public class SDKServices {
    private static final Log LOG = new Log(SDKServices.class);

    /**
     * Shared by init, get, terminate and the unsafe accessor; only defineServices fills it, during
     * init.
     */
    private static final LifecyclingServiceManager<Service, ServiceImpl<Service>> sServiceManager = new LifecyclingServiceManager<>();

    /**
     * Registry callbacks in the order they were added; the defaults from the static initializer
     * come first, so any callback added later wins for the same interface.
     */
    private static final List<Consumer<ServiceRegistry>> sServiceRegistry = Collections.synchronizedList(new ArrayList<>());

    /**
     * True between init and terminate; it keeps init and terminate from running twice and stops
     * registerServices from adding callbacks while services run.
     */
    private static final AtomicBoolean sRunning = new AtomicBoolean(false);

    static {
        registerServices(registry -> {
            // One shared instance serves both the manager and its callbacks
            final Lazy<CallRedirectionManagerImpl> callRedirectionManager = Lazy.of(CallRedirectionManagerImpl::new);

            registry.register(LocaleService.class, LocaleServiceImpl::new)
                    .register(SensorsService.class, SensorServiceImpl::new)
                    .register(BadgeService.class, BadgeServiceImpl::new)
                    .register(AssetService.class, AssetServiceImpl::new)
                    .register(LocationStateManager.class, LocationStateManagerImpl::new)
                    .register(DeviceCharacteristicsService.class, DeviceCharacteristicsServiceImpl::new)
                    .register(GSMCallsService.class, GSMCallsServiceImpl::create)
                    .register(ImageProcessorService.class, ImageProcessorServiceImpl::new)
                    .register(VideoProcessorService.class, VideoProcessorService.Unsupported::new)
                    .register(ThumbnailProcessorService.class, ThumbnailProcessorServiceImpl::new)
                    .register(MediaPropertiesService.class, MediaPropertiesServiceImpl::new)
                    .register(CallRedirectionManager.class, callRedirectionManager::get)
                    .register(CallRedirectionManagerCallbacks.class, callRedirectionManager::get)
                    .register(TrackingService.class, TrackingService.Unsupported::new)
                    .register(RegistrationService.class, RegistrationServiceImpl::new)
                    .register(KeepAliveService.class, KeepAliveServiceImpl::new)
                    .register(DnDService.class, DnDServiceImpl::new);
        });
    }


    /**
     * Register your own service provider. The registered provide will be overridden by a same registered
     * provider with a same service interface. Must be called before the SDK services are started.
     *
     * @param entry Registry entry containing service interface
     */
    public static void registerServices(Consumer<ServiceRegistry> entry) {
        Objects.requireNonNull(entry, "services entry is null.");
        // Only read here, not set, so registration is accepted again after terminate has cleared
        // the flag.
        if (sRunning.get()) {
            throw new IllegalStateException("Cannot add services entry when SDK services are already running.");
        }
        sServiceRegistry.add(entry);
    }


    /**
     * Merge all registered entries and register the services in the service manager.
     */
    private static void defineServices() {
        // A fresh merger is built on each call, so a repeated init after terminate replays every
        // callback into an empty map.
        new ServiceMerger()
                .mergeRegistry(sServiceRegistry)
                .registerServices(sServiceManager);
    }


    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> type) throws RuntimeException {
        // The cast to T is unchecked, so the returned type rests on what was registered under that
        // interface key.
        return (T) sServiceManager.get(type);
    }

    /**
     * Initialize and start SDK services. Does nothing if the services are already running.
     *
     * This must be called prior using any SDK component
     *
     * @param appContext application context
     */
    public static void init(Context appContext) {
        // getAndSet checks and sets the flag in one atomic step, so of two concurrent callers only
        // one goes on to define and start the services.
        if (sRunning.getAndSet(true)) {
            return;
        }
        LOG.info("Defining SDK services");
        defineServices();
        LOG.info("Starting SDK services");
        // Passes the application context taken from the argument, not the argument itself.
        sServiceManager.concludeRegistrationAndStart(appContext.getApplicationContext());
    }

    public static void terminate() {
        // Only a call that sees the flag true releases the manager; calling terminate twice, or
        // before init, does nothing.
        if (!sRunning.getAndSet(false)) {
            return;
        }
        LOG.info("Terminating SDK services");
        sServiceManager.release();
    }

    public static LifecyclingServiceManager<Service, ServiceImpl<Service>> getLifecyclingServiceManagerUnsafe() {
        return sServiceManager;
    }

    public interface Service extends ServiceBase<Service> {

    }

    public interface ServiceRegistry {
        ServiceRegistry register(Class<? extends Service> service, Supplier<ServiceImpl<Service>> provider);
    }

    /**
     * Being a LinkedHashMap, a repeated put for the same interface replaces the provider but keeps
     * the position of its first registration; for example defaults A, B followed by an override of
     * A leave the order A, B, with the overriding provider for A.
     */
    private static class ServiceRegistryImpl extends LinkedHashMap<Class<? extends Service>, Supplier<ServiceImpl<Service>>> implements ServiceRegistry {
        @Override
        public ServiceRegistry register(Class<? extends Service> serviceClass, Supplier<ServiceImpl<Service>> serviceImpl) {
            put(serviceClass, serviceImpl);
            // Returning the same registry lets callbacks chain their register calls, as the static
            // block does.
            return this;
        }
    }

    private static class ServiceMerger {

        private final ServiceRegistryImpl mMergedRegistry = new ServiceRegistryImpl();

        private ServiceMerger mergeRegistry(List<Consumer<SDKServices.ServiceRegistry>> registry) {
            for (Consumer<SDKServices.ServiceRegistry> entry : registry) {
                entry.accept(mMergedRegistry);
            }
            return this;
        }

        /**
         * Each supplier is invoked exactly once here, so implementations are obtained during init,
         * in the map's order, before the manager is started.
         */
        public void registerServices(MutableServiceManager<Service, ServiceImpl<Service>> manager) {
            mMergedRegistry
                    .entrySet()
                    .stream()
                    .forEach(entry ->
                            manager.register(entry.getKey(), entry.getValue().get())
                    );
        }
    }
}
