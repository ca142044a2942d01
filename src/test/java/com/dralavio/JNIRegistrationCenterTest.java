/*
 * Checks what JNIRegistrationCenter records when an object is registered under a name.
 * Engine.objects maps the name to that same object. Engine.methods maps the class's
 * slash-separated JNI name to the set of its methods, each written as name plus signature.
 */
package com.dralavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class JNIRegistrationCenterTest {
	@Test
	public void registersTheObjectAndEachInstanceMethodWithItsSignature() {
		Registered object = new Registered();
		JNIRegistrationCenter.getInstance().RegisterObject(object, "registered");
		assertSame(object, Engine.objects.get("registered"));
		assertEquals(Set.of("primitives(BCDFIJSZ)V", "arrays([I[Ljava/lang/String;)[[D", "object(Lcom/dralavio/Size;)Ljava/lang/String;",
				"nested(Lcom/dralavio/Registered$Part;)V"), Engine.methods.get("com/dralavio/Registered"));
		Runnable anonymous = new Runnable() {
			public void run() {
			}
		};
		JNIRegistrationCenter.getInstance().RegisterObject(anonymous, "anonymous");
		// An anonymous class is keyed by its binary name, here the test class followed by $1.
		assertEquals(Set.of("run()V"), Engine.methods.get("com/dralavio/JNIRegistrationCenterTest$1"));
	}
}

class Registered {
	void primitives(byte b, char c, double d, float f, int i, long j, short s, boolean z) {
	}

	double[][] arrays(int[] numbers, String[] names) {
		return null;
	}

	private String object(Size size) {
		return null;
	}

	void nested(Part part) {
	}

	static class Part {
	}

	static void left() {
	}
}
