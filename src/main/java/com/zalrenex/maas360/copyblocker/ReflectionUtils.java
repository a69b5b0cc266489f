/*
 * Reflection helpers that write the structure of a runtime object's class to the Android debug
 * log. Both methods call getClass on the argument, so a null argument throws NullPointerException.
 */
package com.zalrenex.maas360.copyblocker;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectionUtils {
    
    private static final String TAG = "ReflectionUtils";
    
    /**
     * Logs name, parameter types, return type and modifiers of every declared method of the object's class.
     */
    public static final void inspectRuntimeObjectMethods(Object runtimeObject) {
        // getDeclaredMethods returns the methods this class itself declares, of any visibility,
        // but no inherited ones, in no guaranteed order.
        Method[] methodArray = runtimeObject.getClass().getDeclaredMethods();
        int length = methodArray.length;
        
        Method next;
        for(int outer = 0; outer < length; ++outer) {
            next = methodArray[outer];
            Log.d(TAG, "inspecting method:" + next.getName());
            Class<?>[] classArray = next.getParameterTypes();
            int len = classArray.length;
            
            for(int inner = 0; inner < len; ++inner) {
                Class<?> param = classArray[inner];
                Log.d(TAG, "param is:" + param);
            }
            
            Class<?> returnType = next.getReturnType();
            Log.d(TAG, "return type is:" + returnType);
            // Logged as the raw modifier bit mask, so a public static method prints 9 (public 1
            // plus static 8).
            int mod = next.getModifiers();
            Log.d(TAG, "modifiers is:" + mod);
       }
    }
    
    public static final void inspectConstructors(Object runtimeObject) {
        // getConstructors returns only public constructors. Only their parameter types are logged,
        // so a no-argument constructor adds no log lines.
        Constructor<?>[] constructorArray = runtimeObject.getClass().getConstructors();
        
        int length = constructorArray.length;
        
        Constructor<?> next;
        for(int outer = 0; outer < length; ++outer) {
            next = constructorArray[outer];
            Class<?>[] parameterTypes = next.getParameterTypes();
            int len = parameterTypes.length;
            
            for(int inner = 0; inner < len; ++inner) {
                Class<?> param = parameterTypes[inner];
                Log.d(TAG, "param is:" + param);
            }
            
      }
    }
    

}
