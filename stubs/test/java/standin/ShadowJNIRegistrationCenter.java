package standin;

import com.dralavio.JNIRegistrationCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of JNIRegistrationCenter in the native engine: it hands each
 * registered object and method to the Engine stand-in, which holds them as the engine would.
 */
@Implements(JNIRegistrationCenter.class)
public class ShadowJNIRegistrationCenter {
	@Implementation
	protected void NativeInit() {
		Engine.record("NativeInit");
	}

	@Implementation
	protected void NativeRegisterObject(String class_id, String name, Object obj) {
		Engine.record("NativeRegisterObject", class_id, name);
		Engine.registerObject(class_id, name, obj);
	}

	@Implementation
	protected void NativeRegisterObjectMethod(String class_id, String name, String signature) {
		Engine.registerMethod(class_id, name, signature);
	}
}
