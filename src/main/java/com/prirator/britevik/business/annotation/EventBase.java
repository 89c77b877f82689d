/*
 * Kept at runtime and allowed only on annotation types, so reflection can read these three values
 * from an event annotation's declaration.
 */
package com.prirator.britevik.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件注解：给出设置监听的方法名、监听接口和回调方法名（ViewInjector.bindEvents）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE })
public @interface EventBase {
	String listenerSetter();

	Class<?> listenerType();

	String methodName();
}
