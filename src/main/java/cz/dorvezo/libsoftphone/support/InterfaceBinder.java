package cz.dorvezo.libsoftphone.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Class which create isolated dynamic class bindings from the interface and target class. The class
 * provide an interface to access to delegate initialization and calling.
 *
 * The binding is created only when the target class is present so unnecessary logic and classes
 * can be left out when they are not needed.
 *
 * This kind of class isolation works only if we operate with interface. All code with target class
 * must be invisible from any outside caller. The calling of the target class must be done only by this class.
 *
 * Add ProGuard rules to keep the target class otherwise it will be removed or renamed.
 */
public class InterfaceBinder<T> {

	private final Class<T> mInterface;
	private final ClassLoader mClassLoader;
	private final Class<?> mClass;

	/**
	 * The target class is targeted using a string. So this class must be specified intentionally
	 * with no prejudice to any outside classes.
	 */
	public InterfaceBinder(Class<T> iface, String targetClass) throws ClassNotFoundException {
		mInterface = iface;
		mClassLoader = iface.getClassLoader();
		// An interface from the bootstrap loader has no loader to search, so this is reported as
		// if the target were missing.
		if (mClassLoader == null) {
			throw new ClassNotFoundException();
		}

		// The target is loaded through the interface's loader, the same loader later used for the
		// proxy.
		mClass = mClassLoader.loadClass(targetClass);
	}

	/**
	 * Construct a new bound implementation.
	 */
	public T construct() throws NoSuchMethodException, InvocationTargetException, InstantiationException,
			IllegalAccessException {
		Constructor constructor = mClass.getDeclaredConstructor();
		return buildBinding(constructor.newInstance());
	}

	/**
	 * Construct a new bound implementation using the constructor matching the runtime classes of
	 * the given arguments. Null arguments are not supported.
	 */
	public T construct(Object... params) throws NoSuchMethodException, InvocationTargetException, InstantiationException,
			IllegalAccessException {

		if (params == null) {
			throw new IllegalAccessException("null in constructor arguments is not supported");
		}

		// The constructor must declare the exact runtime classes of the arguments. For example,
		// passing 5 looks for a constructor taking Integer, not int, and one declared with a
		// supertype or interface is not found, giving NoSuchMethodException.
		Class<?>[] constructorTypeArguments = new Class<?>[params.length];

		for (int i = 0; i < constructorTypeArguments.length; i++) {
			final Object param = params[i];

			if (param == null) {
				throw new IllegalAccessException("null in constructor arguments is not supported");
			} else {
				constructorTypeArguments[i] = param.getClass();
			}
		}

		Constructor constructor = mClass.getDeclaredConstructor(constructorTypeArguments);
		return buildBinding(constructor.newInstance(params));
	}

	/**
	 * Get static methods from the implementation class.
	 * @return Instance bound over target class.
	 */
	public T getStatic() {
		return buildBinding(null);
	}

	/**
	 * Creates the class proxy. Methods returning the bound interface are wrapped in a new proxy.
	 */
	private T buildBinding(Object instance) {
		//noinspection unchecked
		return (T) Proxy.newProxyInstance(mClassLoader, new Class[]{mInterface}, (innerInstance, method, methodArgs) -> {
			// A result typed as the bound interface is wrapped again, so chained calls stay on the
			// target class. getMethod finds only public methods. For the getStatic binding the
			// instance is null, so only static methods can be called.
			if (method.getReturnType() == mInterface) {
				Object bindingInstance = mClass
						.getMethod(method.getName(), method.getParameterTypes())
						.invoke(instance, methodArgs);
				return buildBinding(bindingInstance);
			}

			return mClass
					.getMethod(method.getName(), method.getParameterTypes())
					.invoke(instance, methodArgs);
		});
	}
}
