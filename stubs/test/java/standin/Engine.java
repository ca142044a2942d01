package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native engine (libtwinblades with libopenal), which is not part of this
 * project. It only records what the Java side tells it, in call order with the arguments, and holds
 * the objects registered with it, so that a run can show them and call them by name as the engine
 * does. The shadows beside it take the native methods and hand them here.
 */
public final class Engine {
	/** What the engine was told, e.g. "nativeSetVersionName [1.0]". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The registered objects, by the name they were registered under. */
	public static final Map<String, Object> objects = new HashMap<String, Object>();
	/** The registered methods of each class id, as name and signature: "play(Ljava/lang/String;Z)V". */
	public static final Map<String, Set<String>> methods = new HashMap<String, Set<String>>();
	private static final Map<String, String> classIds = new HashMap<String, String>();

	private Engine() {
	}

	static void record(String call, Object... args) {
		calls.add(args.length == 0 ? call : call + " " + Arrays.deepToString(args));
	}

	static void registerObject(String classId, String name, Object object) {
		objects.put(name, object);
		classIds.put(name, classId);
		methods.put(classId, new LinkedHashSet<String>());
	}

	/**
	 * Robolectric's instrumentation adds methods to the game's classes (named $$robo$... and
	 * __constructor__) that a device's classes don't have; those are left out.
	 */
	static void registerMethod(String classId, String name, String signature) {
		if (!name.startsWith("$$robo$") && !name.equals("__constructor__"))
			methods.get(classId).add(name + signature);
	}

	/**
	 * Calls a method of a registered object as the engine does: by the object's name, and by the
	 * method's name with the signature that was registered for it.
	 */
	public static Object call(String object, String method, Object... args) throws Exception {
		Object target = objects.get(object);
		if (target == null || !methods.get(classIds.get(object)).contains(method))
			throw new NoSuchMethodException(object + " has no registered method " + method);
		String name = method.substring(0, method.indexOf('('));
		for (Method m : target.getClass().getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(target, args);
		throw new NoSuchMethodException(method);
	}
}
