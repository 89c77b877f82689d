/*
 * Marks an Activity field to be filled at runtime from the Intent extra named by value.
 */
package com.prirator.britevik.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在Intent中获取数据时使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Extra {
	public String value();
}
