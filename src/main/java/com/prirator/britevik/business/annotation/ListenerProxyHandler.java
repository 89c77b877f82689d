/*
 * Forwards calls made on a dynamic proxy to methods of a weakly held target, matched by the called
 * method's name through the registry filled by registerMethod. Once the target has been collected,
 * or for any name never registered, invoke returns null without calling anything.
 */
package com.prirator.britevik.business.annotation;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 注解事件proxy
 */
public class ListenerProxyHandler implements InvocationHandler {

	private WeakReference<Object> target;
    private final HashMap<String, Method> methodMap = new HashMap<String, Method>(1);

    public ListenerProxyHandler(Object target) {
        this.target = new WeakReference<Object>(target);
    }

    public void registerMethod(String name, Method method) {
        this.methodMap.put(name, method);
    }

    public Object getTarget() {
        return target.get();
    }

    public void setTarget(Object target) {
        this.target = new WeakReference<Object>(target);
    }
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		final Object targetObject = target.get();
        Object result = null;
        if (targetObject != null) {
            String name = method.getName();
            // Lookup is by name only, so every overload of a callback name reaches the one
            // registered method.
            method = methodMap.get(name);
            if (method != null) {
                result = method.invoke(targetObject, args);
            }
        }

        return result;
	}

}
