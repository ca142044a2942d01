package com.dralavio;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Singleton that registers Java objects and their instance methods, with JNI type signatures, in
 * native code so it can call back into them.
 */
public class JNIRegistrationCenter
{
private native void NativeInit();
private native void NativeRegisterObject(String class_id, String name, Object obj);
private native void NativeRegisterObjectMethod(String class_id, String name, String signature);

private static JNIRegistrationCenter instance;
/**
* JNI signature codes of primitive types
*/
private HashMap<String,String> sig_codes;

private JNIRegistrationCenter()
{
    sig_codes = new HashMap<String,String>();
    sig_codes.put("byte", "B");
    sig_codes.put("char", "C");
    sig_codes.put("double", "D");
    sig_codes.put("float", "F");
    sig_codes.put("int", "I");
    sig_codes.put("long", "J");
    sig_codes.put("void", "V");
    sig_codes.put("short", "S");
    sig_codes.put("boolean", "Z");		
}
/**
* Returns the JNI signature code of the given type
* @param type
* @return
*/
private String getCode(Class<?> type)
{
    String code;
    // Primitives come from sig_codes. Array names are already descriptors and only need slashes,
    // e.g. "[Ljava.lang.String;" becomes "[Ljava/lang/String;". Other classes become "L...;", e.g.
    // "Ljava/lang/String;".
    if (type.isPrimitive())
        code = sig_codes.get(type.getName());
    else if (type.isArray())
        code = type.getName().replace('.', '/');
    else
        code = "L" + type.getName().replace('.', '/') + ";";
    return code;
}

public static JNIRegistrationCenter getInstance()
{
    // NativeInit runs once, right after the first construction and before any object is
    // registered.
    if (instance == null)
    {
        instance = new JNIRegistrationCenter();
        instance.NativeInit();
    }
    return instance;
}

/**
* Registers the object and all its non-static methods with their JNI signatures in native code
* @param obj
* @param tag
*/
public void RegisterObject(Object obj, String tag)
{
    // The class id is in slash form, e.g. "com/dralavio/Size", with '$' before a nested class.
    String class_name = obj.getClass().getName().replace('.', '/');
    NativeRegisterObject(class_name, tag, obj);
    // getDeclaredMethods returns only the methods declared by the object's own class, including
    // private ones, and no inherited ones.
    Method methods[] = obj.getClass().getDeclaredMethods();
    for (Method method: methods)
    {
        if (Modifier.isStatic(method.getModifiers()))
            continue;
        String method_name = method.getName();
        // For example, int f(String s, boolean b) gives "(Ljava/lang/String;Z)I".
        String signature = "(";
        Class<?> param_types[] = method.getParameterTypes();
        String code;
        for (Class<?> t: param_types)
        {
            code = getCode(t);
            if (code != null)
                signature += code;
        }
        signature += ")";
        code = getCode(method.getReturnType());
        if (code != null)
            signature += code;
        // Overloads are sent under the same name and told apart only by their signatures.
        NativeRegisterObjectMethod(class_name, method_name, signature);
    }
}
}
