package com.briteria.wink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置handler对应的url
 */
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface RequestBinding {

	/**
	 * @return 一个映射名称
	 */
	String name() default "";

	/**
	 * @return 请求url映射
	 */
	String path();

	/**
	 * @return 对应的handler处理类
	 */
	Class handlerClass();

	/**
	 * 设置优先级
	 */
	int priority() default 1;
}
